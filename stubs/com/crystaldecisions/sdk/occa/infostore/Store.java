/*
 * Stand-in for the report server's SDK, which cannot be had here: the server itself, one per JVM and
 * shared by every session. It holds the objects, the users, the plug-ins (kinds) and the web
 * desktop's plug-in actions, filled at first use from the data file named by the system property
 * stub.store (else the resource /stub-store.txt; the format is described at the top of that file),
 * answers queries (see Query) and applies saves, commits and deletes, keeping both sides of every
 * relation in step.
 */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.properties.IProperty;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Store
	{
	static final String INFO = "CI_INFOOBJECTS";
	static final String APP = "CI_APPOBJECTS";
	static final String SYSTEM = "CI_SYSTEMOBJECTS";

	/** Folders at or under this one (the application objects' root) lie in CI_APPOBJECTS, others in CI_INFOOBJECTS. */
	private static final int APP_ROOT = 99;

	/** Kind to {progid, table}; a folder's table follows its parents. */
	private static final Map KINDS = new HashMap();

	/**
	 * The relations: parent kind, child kind, role of the children, role of the parent, named
	 * 'Parent-Child-role Relation'. "GenericEntity" is any object outside the encyclopedia.
	 */
	static final String[][] RELATIONS = {
		{"GenericEntity", "Topic", "topic", "subject"},
		{"TopicDefinition", "Topic", "instances", "definition"},
		{"Topic", "AttributeValue", "attributeValues", "topic"},
		{"Topic", "AssociationEnd", "associationEnds", "topic"},
		{"AssociationInstance", "AssociationEnd", "associationEnds", "instance"},
		{"AssociationEndDefinition", "AssociationEnd", "associationEnds", "definition"},
		{"AssociationDefinition", "AssociationInstance", "instances", "definition"},
		{"TopicDefinition", "AttributeDefinition", "attributeDefinitions", "definition"},
		{"AttributeDefinition", "AttributeValue", "attributeValues", "definition"},
		{"TopicDefinition", "AssociationEndDefinition", "associationEndDefinitions", "topicDefinition"},
		{"AssociationDefinition", "AssociationEndDefinition", "endDefinitions", "associationDefinition"},
		{"Topic", "Topic", "occurrences", "topic"}};

	/** An association instance takes the ends in this bag with it when deleted. */
	private static final String OWNED_ENDS = "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_INSTANCE_ASSOCIATIONINSTANCE";

	private static final String NUMBERS = " SI_ID SI_PARENTID SI_DATATYPE SI_MULTIPLICITY SI_VALUEASINT ";
	private static final String FLAGS = " SI_INSTANCE SI_MANDATORY SI_OPTIONAL SI_VALUEASBOOLEAN ";

	static
		{
		String[] encyclopedia = {"Topic", "TopicDefinition", "AttributeDefinition", "AttributeValue",
			"AssociationDefinition", "AssociationEndDefinition", "AssociationInstance", "AssociationEnd"};
		for (int i = 0; i < encyclopedia.length; i++)
			{
			KINDS.put("Encyclopedia." + encyclopedia[i], new String[] {"CrystalEnterprise.Encyclopedia." + encyclopedia[i], APP});
			}
		KINDS.put("Folder", new String[] {"CrystalEnterprise.Folder", null});
		KINDS.put("CrystalReport", new String[] {"CrystalEnterprise.Report", INFO});
		KINDS.put("User", new String[] {"CrystalEnterprise.User", SYSTEM});
		}

	private static Store store;

	/** Id to object, in id order. */
	private final Map objects = new TreeMap();
	private final Map users = new HashMap();
	/** Progid to its web desktop actions, each {name, path}. */
	private final Map actions = new HashMap();
	private int nextId = 1;
	private final SecureRandom random = new SecureRandom();

	public static synchronized Store get()
		{
		if (store == null)
			{
			String file = System.getProperty("stub.store");
			try (InputStream in = file != null ? new FileInputStream(file) : Store.class.getResourceAsStream("/stub-store.txt"))
				{
				if (in == null)
					{
					throw new FileNotFoundException("/stub-store.txt");
					}
				store = new Store(new BufferedReader(new InputStreamReader(in, "UTF-8")));
				}
			catch (IOException e)
				{
				throw new IllegalStateException("the report server stand-in cannot read its data file", e);
				}
			}
		return store;
		}

	private Store(BufferedReader in) throws IOException
		{
		List lines = new ArrayList();
		for (String line = in.readLine(); line != null; line = in.readLine())
			{
			lines.add(line.trim());
			}
		lines.add("[]");
		List pending = new ArrayList();
		String block = null;
		List entries = new ArrayList();
		for (Iterator it = lines.iterator(); it.hasNext();)
			{
			String line = (String) it.next();
			if (line.startsWith("["))
				{
				if (block != null)
					{
					load(block, entries, pending);
					}
				block = line;
				entries = new ArrayList();
				}
			else if (line.length() > 0 && !line.startsWith("#"))
				{
				int eq = line.indexOf('=');
				entries.add(new String[] {line.substring(0, eq).trim(), line.substring(eq + 1).trim()});
				}
			}
		// relation bags may name objects further down the file, by id or CUID
		for (Iterator it = pending.iterator(); it.hasNext();)
			{
			Object[] p = (Object[]) it.next();
			String[] refs = ((String) p[2]).split(",");
			List ids = new ArrayList();
			for (int i = 0; i < refs.length; i++)
				{
				ids.add(idOf(refs[i].trim()));
				}
			((InfoObject) p[0]).props.setIds((String) p[1], ids);
			}
		for (Iterator it = objects.values().iterator(); it.hasNext();)
			{
			InfoObject o = (InfoObject) it.next();
			o.props.set("SI_PARENT_CUID", parentCuid(o));
			for (Iterator b = bags(o).iterator(); b.hasNext();)
				{
				String bag = (String) b.next();
				for (Iterator i = o.props.ids(bag).iterator(); i.hasNext();)
					{
					addTo(stored(((Integer) i.next()).intValue()), inverse(bag), o.getID());
					}
				}
			}
		}

	private void load(String block, List entries, List pending) throws IOException
		{
		Map v = new HashMap();
		for (Iterator it = entries.iterator(); it.hasNext();)
			{
			String[] e = (String[]) it.next();
			v.put(e[0], e[1]);
			}
		if (block.equals("[user]"))
			{
			User u = new User(Integer.parseInt((String) v.get("id")), (String) v.get("name"), (String) v.get("password"),
				Integer.parseInt((String) v.get("favourites")));
			this.users.put(u.name, u);
			InfoObject o = blank("User", u.id, newCuid());
			o.props.set("SI_NAME", u.name);
			this.objects.put(new Integer(u.id), o);
			return;
			}
		if (block.equals("[desktop]"))
			{
			List list = new ArrayList();
			for (Iterator it = entries.iterator(); it.hasNext();)
				{
				String[] e = (String[]) it.next();
				if (e[0].equals("action"))
					{
					list.add(e[1].split("\\s+", 2));
					}
				}
			this.actions.put(v.get("progid"), list);
			return;
			}
		InfoObject o = block.equals("[object]")
			? blank((String) v.get("SI_KIND"), Integer.parseInt((String) v.get("SI_ID")), (String) v.get("SI_CUID")) : null;
		if (o == null)
			{
			throw new IOException("unknown block " + block + " " + v);
			}
		for (Iterator it = entries.iterator(); it.hasNext();)
			{
			String[] e = (String[]) it.next();
			IProperty p = o.props.getProperty(e[0]);
			if (e[0].equals("principal"))
				{
				String[] pr = e[1].split("\\s+");
				try
					{
					o.principals.add(Integer.parseInt(pr[0])).setRole((IRole) IRole.class.getField(pr[1]).get(null));
					}
				catch (ReflectiveOperationException ex)
					{
					throw new IOException("unknown role " + pr[1], ex);
					}
				}
			else if (p != null && p.isContainer())
				{
				pending.add(new Object[] {o, e[0], e[1]});
				}
			else
				{
				o.props.set(e[0], NUMBERS.contains(" " + e[0] + " ") ? (Object) Integer.valueOf(e[1])
					: FLAGS.contains(" " + e[0] + " ") ? (Object) Boolean.valueOf(e[1]) : e[1]);
				}
			}
		this.objects.put(new Integer(o.getID()), o);
		}

	private Integer idOf(String ref) throws IOException
		{
		if (ref.matches("\\d+"))
			{
			return Integer.valueOf(ref);
			}
		for (Iterator it = objects.values().iterator(); it.hasNext();)
			{
			InfoObject o = (InfoObject) it.next();
			if (ref.equals(o.text("SI_CUID")))
				{
				return new Integer(o.getID());
				}
			}
		throw new IOException("no object with CUID " + ref);
		}

	/** A new object of the kind with its scalars and empty relation bags; null for an unknown kind. */
	private InfoObject blank(String kind, int id, String cuid)
		{
		String[] k = (String[]) KINDS.get(kind);
		if (k == null)
			{
			return null;
			}
		InfoObject o = InfoObject.of(kind);
		o.props.set("SI_ID", new Integer(id));
		o.props.set("SI_CUID", cuid);
		o.props.set("SI_KIND", kind);
		o.props.set("SI_PROGID", k[0]);
		o.props.set("SI_NAME", "");
		o.props.set("SI_DESCRIPTION", "");
		o.props.set("SI_PARENTID", new Integer(0));
		o.props.set("SI_INSTANCE", Boolean.FALSE);
		String rel = kind.startsWith("Encyclopedia.") ? kind.substring("Encyclopedia.".length()) : "GenericEntity";
		for (int i = 0; i < RELATIONS.length; i++)
			{
			if (RELATIONS[i][0].equals(rel))
				{
				o.props.setIds(parentSide(RELATIONS[i]), new ArrayList());
				}
			if (RELATIONS[i][1].equals(rel))
				{
				o.props.setIds(childSide(RELATIONS[i]), new ArrayList());
				}
			}
		this.nextId = Math.max(this.nextId, id + 1);
		return o;
		}

	private String newCuid()
		{
		byte[] b = new byte[16];
		this.random.nextBytes(b);
		return "A" + Base64.getUrlEncoder().withoutPadding().encodeToString(b).substring(0, 22);
		}

	static String parentSide(String[] r)
		{
		return ("SI_" + r[1] + "_" + r[2] + "_FOR_" + r[3] + "_" + r[0]).toUpperCase();
		}

	static String childSide(String[] r)
		{
		return ("SI_" + r[0] + "_" + r[3] + "_FOR_" + r[2] + "_" + r[1]).toUpperCase();
		}

	/** SI_<TARGET>_<ROLE>_FOR_<INVERSE>_<HOLDER> is answered by SI_<HOLDER>_<INVERSE>_FOR_<ROLE>_<TARGET>. */
	private static String inverse(String bag)
		{
		return bag.replaceFirst("SI_([A-Z]+)_([A-Z]+)_FOR_([A-Z]+)_([A-Z]+)", "SI_$4_$3_FOR_$2_$1");
		}

	/** The relation bags of an object. */
	private static List bags(InfoObject o)
		{
		List bags = new ArrayList();
		for (Iterator it = o.props.names().iterator(); it.hasNext();)
			{
			String name = (String) it.next();
			if (o.props.getProperty(name).isContainer() && !name.startsWith("SI_ADM_"))
				{
				bags.add(name);
				}
			}
		return bags;
		}

	private static void addTo(InfoObject o, String bag, int id)
		{
		Integer key = new Integer(id);
		List ids = o == null ? null : o.props.ids(bag);
		if (ids != null && !ids.contains(key))
			{
			ids.add(key);
			o.props.setIds(bag, ids);
			}
		}

	private static void removeFrom(InfoObject o, String bag, int id)
		{
		List ids = o == null ? null : o.props.ids(bag);
		if (ids != null && ids.remove(new Integer(id)))
			{
			o.props.setIds(bag, ids);
			}
		}

	private String parentCuid(InfoObject o)
		{
		InfoObject parent = stored(o.getParentID());
		return parent == null ? "" : parent.text("SI_CUID");
		}

	synchronized InfoObject stored(int id)
		{
		return (InfoObject) this.objects.get(new Integer(id));
		}

	synchronized List all()
		{
		return new ArrayList(this.objects.values());
		}

	synchronized String table(InfoObject o)
		{
		String table = ((String[]) KINDS.get(o.getKind()))[1];
		InfoObject f = o;
		while (table == null && f != null && f.getID() != APP_ROOT)
			{
			f = stored(f.getParentID());
			}
		return table != null ? table : f == null ? INFO : APP;
		}

	synchronized IInfoObjects query(String text, InfoStore owner) throws SDKException
		{
		Query q = new Query(this, text);
		List rows = new ArrayList();
		for (Iterator it = this.objects.values().iterator(); it.hasNext();)
			{
			InfoObject o = (InfoObject) it.next();
			if (q.tables.contains(table(o)) && q.matches(o.props))
				{
				rows.add(o);
				}
			}
		q.order(rows);
		InfoObjects result = new InfoObjects(owner);
		for (Iterator it = rows.iterator(); it.hasNext();)
			{
			result.add(((InfoObject) it.next()).copy(owner));
			}
		return result;
		}

	synchronized InfoObject create(String kind, InfoStore owner) throws SDKException
		{
		InfoObject o = blank(kind, this.nextId, newCuid());
		if (o == null)
			{
			throw new SDKException("no plug-in for the kind " + kind);
			}
		o.owner = owner;
		o.dirty = true;
		return o;
		}

	/**
	 * Inserts or updates the object: scalars are written, each relation bag gets the object's
	 * SI_ADM_ADD_/SI_ADM_DEL_ deltas (never its possibly stale bag) and the related objects the
	 * inverse change. The saved object then shows the stored state, without deltas.
	 */
	synchronized void save(InfoObject o) throws SDKException
		{
		int id = o.getID();
		InfoObject s = stored(id);
		if (s == null)
			{
			s = blank(o.getKind(), id, o.getCUID());
			this.objects.put(new Integer(id), s);
			// objects saved before this one may already name it
			for (Iterator it = this.objects.values().iterator(); it.hasNext();)
				{
				InfoObject t = (InfoObject) it.next();
				for (Iterator b = bags(t).iterator(); b.hasNext();)
					{
					String bag = (String) b.next();
					if (t.props.ids(bag).contains(new Integer(id)))
						{
						addTo(s, inverse(bag), t.getID());
						}
					}
				}
			}
		for (Iterator it = o.props.names().iterator(); it.hasNext();)
			{
			String name = (String) it.next();
			IProperty p = o.props.getProperty(name);
			if (name.startsWith("SI_ADM_"))
				{
				continue;
				}
			if (!p.isContainer())
				{
				s.props.set(name, p.getValue());
				continue;
				}
			List before = s.props.ids(name);
			List after = new ArrayList(before);
			for (Iterator i = o.props.ids("SI_ADM_ADD_" + name).iterator(); i.hasNext();)
				{
				Object add = i.next();
				if (!after.contains(add))
					{
					after.add(add);
					}
				}
			after.removeAll(o.props.ids("SI_ADM_DEL_" + name));
			s.props.setIds(name, after);
			for (Iterator i = after.iterator(); i.hasNext();)
				{
				addTo(stored(((Integer) i.next()).intValue()), inverse(name), id);
				}
			before.removeAll(after);
			for (Iterator i = before.iterator(); i.hasNext();)
				{
				removeFrom(stored(((Integer) i.next()).intValue()), inverse(name), id);
				}
			}
		s.props.set("SI_PARENT_CUID", parentCuid(s));
		s.principals = o.principals.copy();
		for (Iterator it = o.props.names().iterator(); it.hasNext();)
			{
			String name = (String) it.next();
			if (name.startsWith("SI_ADM_"))
				{
				o.props.remove(name);
				}
			}
		for (Iterator it = s.props.names().iterator(); it.hasNext();)
			{
			String name = (String) it.next();
			IProperty p = s.props.getProperty(name);
			if (p.isContainer())
				{
				o.props.setIds(name, s.props.ids(name));
				}
			else
				{
				o.props.set(name, p.getValue());
				}
			}
		o.dirty = false;
		}

	/** Removes the object and its id from every related object; an association instance takes its ends. */
	synchronized void delete(int id)
		{
		InfoObject s = (InfoObject) this.objects.remove(new Integer(id));
		if (s == null)
			{
			return;
			}
		for (Iterator it = this.objects.values().iterator(); it.hasNext();)
			{
			InfoObject t = (InfoObject) it.next();
			for (Iterator b = bags(t).iterator(); b.hasNext();)
				{
				removeFrom(t, (String) b.next(), id);
				}
			}
		for (Iterator it = s.props.ids(OWNED_ENDS).iterator(); it.hasNext();)
			{
			delete(((Integer) it.next()).intValue());
			}
		}

	/** Saves the collection's objects, then deletes those marked for deletion. */
	synchronized void commit(List objs) throws SDKException
		{
		for (Iterator it = objs.iterator(); it.hasNext();)
			{
			InfoObject o = (InfoObject) it.next();
			if (!o.deleted)
				{
				save(o);
				}
			}
		for (Iterator it = objs.iterator(); it.hasNext();)
			{
			InfoObject o = (InfoObject) it.next();
			if (o.deleted)
				{
				delete(o.getID());
				}
			}
		}

	/**
	 * Only the progids listed in KINDS are found here, and any other one throws. The report server
	 * itself has many more plug-ins, such as CrystalEnterprise.UserGroup, which this stub cannot
	 * hand out.
	 */
	public synchronized IPluginInfo plugin(Object progId) throws SDKException
		{
		for (Iterator it = KINDS.entrySet().iterator(); it.hasNext();)
			{
			Map.Entry e = (Map.Entry) it.next();
			if (((String[]) e.getValue())[0].equals(progId))
				{
				return new Plugin((String) e.getKey());
				}
			}
		throw new SDKException("no plug-in " + progId);
		}

	/** Checks the user's password; a null password (a logon token) is not checked. */
	public synchronized User logon(String name, String password) throws SDKException
		{
		User u = (User) this.users.get(name);
		if (u == null || password != null && !password.equals(u.password))
			{
			throw new SDKException("logon failed for " + name);
			}
		return u;
		}

	/** The web desktop's actions ({name, path}) for the progid, or null. */
	public synchronized List actions(String progId)
		{
		return (List) this.actions.get(progId);
		}

	public static final class User
		{
		public final int id;
		public final String name;
		private final String password;
		public final int favourites;

		private User(int id, String name, String password, int favourites)
			{
			this.id = id;
			this.name = name;
			this.password = password;
			this.favourites = favourites;
			}
		}

	static final class Plugin implements IPluginInfo
		{
		final String kind;

		private Plugin(String kind)
			{
			this.kind = kind;
			}
		}
	}
