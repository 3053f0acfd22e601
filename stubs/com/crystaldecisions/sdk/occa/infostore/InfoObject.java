/*
 * Stand-in for the report server's SDK, which cannot be had here: an object of the store, as a
 * session holds it, with one subclass per kind that has its own interface.
 */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.plugin.desktop.encyclopedia.IAssociationDefinition;
import com.crystaldecisions.sdk.plugin.desktop.encyclopedia.IAssociationEnd;
import com.crystaldecisions.sdk.plugin.desktop.encyclopedia.IAssociationEndDefinition;
import com.crystaldecisions.sdk.plugin.desktop.encyclopedia.IAssociationInstance;
import com.crystaldecisions.sdk.plugin.desktop.encyclopedia.IAttributeDefinition;
import com.crystaldecisions.sdk.plugin.desktop.encyclopedia.IAttributeValue;
import com.crystaldecisions.sdk.plugin.desktop.encyclopedia.ITopic;
import com.crystaldecisions.sdk.plugin.desktop.encyclopedia.ITopicDefinition;
import com.crystaldecisions.sdk.plugin.desktop.folder.IFolder;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.Properties;

import java.util.Date;

class InfoObject implements IInfoObject
	{
	Properties props = new Properties();
	Security.Principals principals = new Security.Principals();
	/** The session store that handed the object out; null for the server's own copy. */
	InfoStore owner;
	boolean dirty;
	/** Marked by IInfoObjects.delete, applied by IInfoStore.commit. */
	boolean deleted;

	/** A new, empty object of the Java type that matches the kind. */
	static InfoObject of(String kind)
		{
		switch (kind)
			{
			case "Encyclopedia.Topic": return new Topic();
			case "Encyclopedia.TopicDefinition": return new TopicDefinition();
			case "Encyclopedia.AttributeDefinition": return new AttributeDefinition();
			case "Encyclopedia.AttributeValue": return new AttributeValue();
			case "Encyclopedia.AssociationDefinition": return new AssociationDefinition();
			case "Encyclopedia.AssociationEndDefinition": return new AssociationEndDefinition();
			case "Encyclopedia.AssociationInstance": return new AssociationInstance();
			case "Encyclopedia.AssociationEnd": return new AssociationEnd();
			case "Folder": return new Folder();
			default: return new InfoObject();
			}
		}

	/** An independent copy of the same kind, handed to the given session store. */
	InfoObject copy(InfoStore owner)
		{
		InfoObject c = of(getKind());
		c.props = this.props.copy();
		c.principals = this.principals.copy();
		c.owner = owner;
		c.dirty = this.dirty;
		return c;
		}

	String text(String name)
		{
		return (String) this.props.value(name);
		}

	int number(String name)
		{
		Object v = this.props.value(name);
		return v == null ? 0 : ((Integer) v).intValue();
		}

	boolean flag(String name)
		{
		return Boolean.TRUE.equals(this.props.value(name));
		}

	void set(String name, Object value)
		{
		this.props.set(name, value);
		this.dirty = true;
		}

	public int getID()
		{
		return number("SI_ID");
		}

	public String getCUID() throws SDKException
		{
		return text("SI_CUID");
		}

	public String getParentCUID() throws SDKException
		{
		return text("SI_PARENT_CUID");
		}

	public String getGUID() throws SDKException
		{
		return text("SI_GUID");
		}

	public String getProgID() throws SDKException
		{
		return text("SI_PROGID");
		}

	public String getKind()
		{
		return text("SI_KIND");
		}

	public String getTitle()
		{
		return text("SI_NAME");
		}

	public void setTitle(String title)
		{
		set("SI_NAME", title);
		}

	public String getDescription()
		{
		return text("SI_DESCRIPTION");
		}

	public void setDescription(String description)
		{
		set("SI_DESCRIPTION", description);
		}

	public int getParentID()
		{
		return number("SI_PARENTID");
		}

	public void setParentID(int parentId)
		{
		set("SI_PARENTID", new Integer(parentId));
		}

	public boolean isInstance()
		{
		return flag("SI_INSTANCE");
		}

	public boolean isDirty()
		{
		return this.dirty;
		}

	public IProperties properties()
		{
		return this.props;
		}

	public void save() throws SDKException
		{
		Store.get().save(this);
		}

	public void deleteNow() throws SDKException
		{
		Store.get().delete(getID());
		}

	public ISecurityInfo getSecurityInfo()
		{
		return new Security(this);
		}

	/* the members of the kinds with their own properties */

	public Date getValueAsDate()
		{
		return (Date) this.props.value("SI_VALUEASDATE");
		}

	public void setValueAsDate(Date value)
		{
		set("SI_VALUEASDATE", value);
		}

	public String getValueAsString()
		{
		return text("SI_VALUEASSTRING");
		}

	public void setValueAsString(String value)
		{
		set("SI_VALUEASSTRING", value);
		}

	public int getValueAsInt()
		{
		return number("SI_VALUEASINT");
		}

	public void setValueAsInt(int value)
		{
		set("SI_VALUEASINT", new Integer(value));
		}

	public boolean getValueAsBoolean()
		{
		return flag("SI_VALUEASBOOLEAN");
		}

	public void setValueAsBoolean(boolean value)
		{
		set("SI_VALUEASBOOLEAN", Boolean.valueOf(value));
		}

	public boolean getMandatory()
		{
		return flag("SI_MANDATORY");
		}

	public void setMandatory(boolean mandatory)
		{
		set("SI_MANDATORY", Boolean.valueOf(mandatory));
		}

	public int getDataType()
		{
		return number("SI_DATATYPE");
		}

	public void setDataType(int dataType)
		{
		set("SI_DATATYPE", new Integer(dataType));
		}

	public int getMultiplicity()
		{
		return number("SI_MULTIPLICITY");
		}

	public void setMultiplicity(int multiplicity)
		{
		set("SI_MULTIPLICITY", new Integer(multiplicity));
		}

	public boolean getOptional()
		{
		return flag("SI_OPTIONAL");
		}

	public void setOptional(boolean optional)
		{
		set("SI_OPTIONAL", Boolean.valueOf(optional));
		}

	public String getRoleName()
		{
		return text("SI_ROLENAME");
		}

	public void setRoleName(String roleName)
		{
		set("SI_ROLENAME", roleName);
		}

	static final class Topic extends InfoObject implements ITopic
		{
		}

	static final class TopicDefinition extends InfoObject implements ITopicDefinition
		{
		}

	static final class AttributeDefinition extends InfoObject implements IAttributeDefinition
		{
		}

	static final class AttributeValue extends InfoObject implements IAttributeValue
		{
		}

	static final class AssociationDefinition extends InfoObject implements IAssociationDefinition
		{
		}

	static final class AssociationEndDefinition extends InfoObject implements IAssociationEndDefinition
		{
		}

	static final class AssociationInstance extends InfoObject implements IAssociationInstance
		{
		}

	static final class AssociationEnd extends InfoObject implements IAssociationEnd
		{
		}

	static final class Folder extends InfoObject implements IFolder
		{
		}
	}
