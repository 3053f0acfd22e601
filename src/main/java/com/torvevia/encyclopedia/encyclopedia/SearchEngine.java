package com.torvevia.encyclopedia.encyclopedia;

import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.languageabstractions.ArrayListProxy;

/**
 * Used to query for topics in the CMS.
 *
 */
public class SearchEngine
{
   /**
    * Only a static entry point is offered, so no instances are created.
    */
   private SearchEngine()
   {

   }

   /**
    * Searches the repository for topics in the specified topic definition that match the supplied keyword array.
    *
    * @param session the session object through which the CMS will be accessed.
    * @param def the topic definition to which the topic must belong.
    * @param keywords a matching pattern.
    */
   public static TopicCollection search(IDaoSession session, TopicDefinition def, String[] keywords)
   {
      // Index 0 is the attribute-value relation and index 1 the definition's instance relation.
      // Each name already carries its own single quotes for the query text.
      String[] relationNames = { "'Topic-AttributeValue-attributeValues Relation'", "'TopicDefinition-Topic-instances Relation'" };

      // used to find current instances of the definition supplied by the user, regardless of the query depth
      String constraint = new StringBuffer().append("WHERE DESCENDENTS(\"SI_NAME = ").append(relationNames[1]).append("\", \"SI_CUID='").append(def.getCuid()).append("'\") ").toString();

      // match the keywords against the topic name or description
      for (int i = 0; i < keywords.length; i++)
      {
         String keyword = session.escapeLiteralString(keywords[i]);

         // The first keyword opens the AND group, and the last keyword closes it. With an empty
         // array no keyword clause is added, so every instance of the definition matches.
         if (i == 0)
         {
            constraint = new StringBuffer().append(constraint).append("AND (").toString();
         }

         if (keywords.length > 1)
         {
            constraint = new StringBuffer().append(constraint).append("(").toString();
         }

         // For keywords a and b the clause reads "AND ((SI_NAME LIKE '%a%' OR SI_DESCRIPTION LIKE
         // '%a%') OR (...b...) ) ". A single keyword gets no inner parentheses.
         constraint = new StringBuffer().append(constraint).append("SI_NAME LIKE '%").append(keyword).append("%'").append(" OR ").append("SI_DESCRIPTION LIKE '%").append(keyword).append("%'").toString();

         if (keywords.length > 1)
         {
            constraint = new StringBuffer().append(constraint).append(")").toString();
         }

         if (i < keywords.length - 1)
         {
            constraint = new StringBuffer().append(constraint).append(" OR ").toString();
         }
         else
         {
            constraint = new StringBuffer().append(constraint).append(" ) ").toString();
         }
      }

      TopicCollection result = Topic.query(session, constraint);
      // These are the ids already in the result. The later passes check them to avoid adding a
      // topic twice.
      ArrayListProxy foundIds = new ArrayListProxy(true);

      for (int i = 0; i < result.size(); i++)
      {
         foundIds.add(new Integer(result.getItemAt(i).getId()));
      }

      // topics of the definition whose related generic entities match all keywords
      constraint = "WHERE CHILDREN('SI_NAME=''GenericEntity-Topic-topic Relation''', '";

      for (int i = 0; i < keywords.length; i++)
      {
         String keyword = session.escapeLiteralString(keywords[i]);

         // special handling is required in case the name contains apostrophes
         keyword = session.escapeLiteralString(keyword);

         // Unlike the other two passes, keywords are ANDed here.
         if (i > 0)
         {
            constraint = constraint + " AND ";
         }

         constraint = constraint + "(SI_NAME LIKE ''%" + keyword + "%'' OR SI_DESCRIPTION LIKE ''%" + keyword + "%'')";
      }

      // SI_INSTANCE=0 sits inside the first CHILDREN argument, so it filters the related generic
      // entities, not the topics.
      constraint = constraint + (keywords.length > 0 ? " AND " : "") + "SI_INSTANCE=0') AND CHILDREN('SI_NAME='" + relationNames[1] + "'', 'SI_CUID=''" + def.getCuid() + "''')";

      TopicCollection childResult = Topic.query(session, constraint);

      for (int i = 0; i < childResult.size(); i++)
      {
         Topic t = childResult.getItemAt(i);

         if (!foundIds.contains(new Integer(t.getId())))
         {
            result.add(t);
         }

         foundIds.add(new Integer(childResult.getItemAt(i).getId()));
      }

      // topics of the definition whose attribute values match any keyword
      constraint = "WHERE PARENTS('SI_NAME=''Topic-AttributeValue-attributeValues Relation''', 'DESCENDENTS(''SI_NAME"
         + " IN ('''" + relationNames[0] + "''', '''" + relationNames[1] + "''')'', ''SI_CUID=''''" + def.getCuid() + "'''''') ";

      for (int i = 0; i < keywords.length; i++)
      {
         String keyword = session.escapeLiteralString(keywords[i]);

         // the value is nested one quoting level deeper, so apostrophes are doubled again
         StringBuffer sb = new StringBuffer(keyword.length() * 2);

         // Each apostrophe becomes two, so a'b becomes a''b.
         for (int count = 0; count < keyword.length(); count++)
         {
            if (keyword.charAt(count) == '\'')
            {
               sb.append("''");
            }
            else
            {
               sb.append(keyword.charAt(count));
            }
         }

         keyword = sb.toString();

         if (i == 0)
         {
            constraint = constraint + "AND (";
         }

         constraint = constraint + "SI_VALUEASSTRING LIKE ''%" + keyword + "%''";

         if (i < keywords.length - 1)
         {
            constraint = constraint + " OR ";
         }
         else
         {
            constraint = constraint + " ) ";
         }
      }

      // This closes the quoted PARENTS argument that was opened before the keywords.
      constraint = constraint + "')";

      TopicCollection valueResult = Topic.query(session, constraint);

      for (int i = 0; i < valueResult.size(); i++)
      {
         Topic t = valueResult.getItemAt(i);

         if (!foundIds.contains(new Integer(t.getId())))
         {
            result.add(t);
         }
      }

      // Name and description matches come first, then entity matches, then attribute-value
      // matches.
      return result;
   }
}
