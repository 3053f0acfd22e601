package com.torvevia.encyclopedia.encyclopedia;

/** Contains Encyclopedia attribute type constants
  */
public final class AttributeType
{
    /** Private constructor; not instantiable.
     */
    private AttributeType()
    {
    }

    /** String type
     */
    public static final int STRING_TYPE = 0;

    /** Memo type
     */
    public static final int MEMO_TYPE = 1;

    /** Integer type
     */
    public static final int INTEGER_TYPE = 2;

    /** Date type
     */
    public static final int DATE_TYPE = 3;

    /** Boolean type
     */
    public static final int BOOLEAN_TYPE = 4;
}
