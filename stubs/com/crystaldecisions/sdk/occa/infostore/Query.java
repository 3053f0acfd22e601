/*
 * Stand-in for the report server's SDK, which cannot be had here: its query language.
 *   SELECT * | prop {, prop} FROM table {, table} [WHERE cond] [ORDER BY prop]
 *   cond: and-ed atoms joined by OR; atom: ( cond ) | prop =|!=|> value | prop [NOT] IN (value {, value})
 *         | prop LIKE 'text' (% matches any text, case-insensitive)
 *         | PARENTS|CHILDREN|DESCENDENTS ('relations', 'objects')
 * Keywords are case-insensitive. A literal is '...' or "..." with its quote doubled inside; the
 * two arguments of a relation function are literals whose text is parsed again as a condition, on
 * the relations' SI_NAME ('Parent-Child-role Relation') and on the objects. Every property of an
 * object is returned, whatever the select list.
 */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.properties.Properties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

final class Query
	{
	private static final List TABLES = Arrays.asList(new String[] {Store.INFO, Store.APP, Store.SYSTEM});
	private static final List FUNCTIONS = Arrays.asList(new String[] {"PARENTS", "CHILDREN", "DESCENDENTS"});
	private static final int END = 0, WORD = 1, NUMBER = 2, TEXT = 3, SYMBOL = 4;
	/** What compare gives for values that cannot be compared. */
	private static final int NONE = Integer.MIN_VALUE;

	final List tables = new ArrayList();
	private String orderBy = "SI_ID";
	private Node where;

	private final Store store;
	private final String text;
	private int pos;
	private int type;
	private String token;

	Query(Store store, String text) throws SDKException
		{
		this(store, text, true);
		}

	/** A whole query, or a condition alone (the text of a relation function's argument). */
	private Query(Store store, String text, boolean whole) throws SDKException
		{
		this.store = store;
		this.text = text;
		next();
		if (whole)
			{
			keyword("SELECT");
			if (symbol("*"))
				{
				next();
				}
			else
				{
				do
					{
					name();
					}
				while (comma());
				}
			keyword("FROM");
			do
				{
				String table = name().toUpperCase();
				if (!TABLES.contains(table))
					{
					throw error();
					}
				this.tables.add(table);
				}
			while (comma());
			if (isKeyword("WHERE"))
				{
				next();
				this.where = condition();
				}
			if (isKeyword("ORDER"))
				{
				next();
				keyword("BY");
				this.orderBy = name().toUpperCase();
				}
			}
		else
			{
			this.where = condition();
			}
		if (this.type != END)
			{
			throw error();
			}
		}

	private SDKException error()
		{
		return new SDKException("malformed query near position " + this.pos + ": " + this.text);
		}

	private void next() throws SDKException
		{
		String s = this.text;
		while (this.pos < s.length() && Character.isWhitespace(s.charAt(this.pos)))
			{
			this.pos++;
			}
		int start = this.pos;
		if (this.pos == s.length())
			{
			this.type = END;
			this.token = "";
			return;
			}
		char c = s.charAt(this.pos++);
		if (c == '\'' || c == '"')
			{
			StringBuffer literal = new StringBuffer();
			while (true)
				{
				int q = s.indexOf(c, this.pos);
				if (q < 0)
					{
					throw error();
					}
				literal.append(s, this.pos, q);
				this.pos = q + 1;
				if (this.pos < s.length() && s.charAt(this.pos) == c)
					{
					literal.append(c);
					this.pos++;
					}
				else
					{
					break;
					}
				}
			this.type = TEXT;
			this.token = literal.toString();
			return;
			}
		if (Character.isLetter(c) || c == '_')
			{
			while (this.pos < s.length() && (Character.isLetterOrDigit(s.charAt(this.pos)) || s.charAt(this.pos) == '_'))
				{
				this.pos++;
				}
			this.type = WORD;
			}
		else if (Character.isDigit(c))
			{
			while (this.pos < s.length() && Character.isDigit(s.charAt(this.pos)))
				{
				this.pos++;
				}
			this.type = NUMBER;
			}
		else if (c == '!' && s.startsWith("=", this.pos))
			{
			this.pos++;
			this.type = SYMBOL;
			}
		else if ("(),=>*".indexOf(c) >= 0)
			{
			this.type = SYMBOL;
			}
		else
			{
			throw error();
			}
		this.token = s.substring(start, this.pos);
		}

	private boolean isKeyword(String keyword)
		{
		return this.type == WORD && this.token.equalsIgnoreCase(keyword);
		}

	private void keyword(String keyword) throws SDKException
		{
		if (!isKeyword(keyword))
			{
			throw error();
			}
		next();
		}

	private boolean symbol(String symbol)
		{
		return this.type == SYMBOL && this.token.equals(symbol);
		}

	private void expect(String symbol) throws SDKException
		{
		if (!symbol(symbol))
			{
			throw error();
			}
		next();
		}

	private boolean comma() throws SDKException
		{
		if (symbol(","))
			{
			next();
			return true;
			}
		return false;
		}

	private String name() throws SDKException
		{
		if (this.type != WORD)
			{
			throw error();
			}
		String name = this.token;
		next();
		return name;
		}

	private String literal() throws SDKException
		{
		if (this.type != TEXT)
			{
			throw error();
			}
		String literal = this.token;
		next();
		return literal;
		}

	private Object value() throws SDKException
		{
		Object value = null;
		if (this.type == TEXT)
			{
			value = this.token;
			}
		else if (this.type == NUMBER)
			{
			value = Integer.valueOf(this.token);
			}
		else if (!isKeyword("NULL"))
			{
			throw error();
			}
		next();
		return value;
		}

	private Node condition() throws SDKException
		{
		Node n = conjunction();
		while (isKeyword("OR"))
			{
			next();
			n = new Node("OR", n, conjunction());
			}
		return n;
		}

	private Node conjunction() throws SDKException
		{
		Node n = atom();
		while (isKeyword("AND"))
			{
			next();
			n = new Node("AND", n, atom());
			}
		return n;
		}

	private Node atom() throws SDKException
		{
		if (symbol("("))
			{
			next();
			Node n = condition();
			expect(")");
			return n;
			}
		String prop = name().toUpperCase();
		Node n = new Node(prop, null, null);
		if (FUNCTIONS.contains(prop) && symbol("("))
			{
			next();
			Node relations = new Query(this.store, literal(), false).where;
			expect(",");
			n.a = new Query(this.store, literal(), false).where;
			expect(")");
			n.bags = relationBags(relations);
			return n;
			}
		n.prop = prop;
		n.values = new ArrayList();
		if (symbol("=") || symbol("!=") || symbol(">"))
			{
			n.op = this.token;
			next();
			n.values.add(value());
			}
		else if (isKeyword("LIKE"))
			{
			next();
			n.op = "LIKE";
			String[] parts = literal().split("%", -1);
			StringBuffer re = new StringBuffer(Pattern.quote(parts[0]));
			for (int i = 1; i < parts.length; i++)
				{
				re.append(".*").append(Pattern.quote(parts[i]));
				}
			n.like = Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
			}
		else
			{
			n.op = "IN";
			if (isKeyword("NOT"))
				{
				next();
				n.op = "NOT IN";
				}
			keyword("IN");
			expect("(");
			do
				{
				n.values.add(value());
				}
			while (comma());
			expect(")");
			}
		return n;
		}

	/** The parent-side bags of the relations whose name the condition selects. */
	private List relationBags(Node select)
		{
		List bags = new ArrayList();
		for (int i = 0; i < Store.RELATIONS.length; i++)
			{
			String[] r = Store.RELATIONS[i];
			Properties relation = new Properties();
			relation.set("SI_NAME", r[0] + "-" + r[1] + "-" + r[2] + " Relation");
			if (test(select, relation))
				{
				bags.add(Store.parentSide(r));
				}
			}
		return bags;
		}

	boolean matches(Properties props)
		{
		return this.where == null || test(this.where, props);
		}

	private boolean test(Node n, Properties props)
		{
		if (n.op.equals("OR"))
			{
			return test(n.a, props) || test(n.b, props);
			}
		if (n.op.equals("AND"))
			{
			return test(n.a, props) && test(n.b, props);
			}
		if (n.bags != null)
			{
			return related(n).contains(props.value("SI_ID"));
			}
		Object v = props.value(n.prop);
		if (n.op.equals("LIKE"))
			{
			return v instanceof String && n.like.matcher((String) v).matches();
			}
		if (n.op.equals(">"))
			{
			int c = compare(v, n.values.get(0));
			return c != NONE && c > 0;
			}
		boolean comparable = false;
		boolean found = false;
		for (Iterator it = n.values.iterator(); it.hasNext();)
			{
			int c = compare(v, it.next());
			comparable |= c != NONE;
			found |= c == 0;
			}
		return n.op.equals("=") || n.op.equals("IN") ? found : comparable && !found;
		}

	/** Booleans compare as 0 and 1; null, and a number against a text, compare with nothing. */
	private static int compare(Object a, Object b)
		{
		if (a instanceof Boolean)
			{
			a = new Integer(((Boolean) a).booleanValue() ? 1 : 0);
			}
		if (a instanceof Integer && b instanceof Integer)
			{
			return Integer.signum(((Integer) a).compareTo((Integer) b));
			}
		if (a instanceof String && b instanceof String)
			{
			return Integer.signum(((String) a).compareTo((String) b));
			}
		return NONE;
		}

	/**
	 * The ids a relation function selects, worked out once per query: PARENTS, the objects whose
	 * relation bags hold one of the matching objects; CHILDREN, the objects held by a matching
	 * one; DESCENDENTS, those held by a matching one or by one of them, at any depth.
	 */
	private Set related(Node n)
		{
		if (n.ids == null)
			{
			Set matching = new HashSet();
			List all = this.store.all();
			for (Iterator it = all.iterator(); it.hasNext();)
				{
				InfoObject o = (InfoObject) it.next();
				if (test(n.a, o.props))
					{
					matching.add(new Integer(o.getID()));
					}
				}
			n.ids = new HashSet();
			if (n.op.equals("PARENTS"))
				{
				for (Iterator it = all.iterator(); it.hasNext();)
					{
					InfoObject o = (InfoObject) it.next();
					for (Iterator b = n.bags.iterator(); b.hasNext();)
						{
						if (!Collections.disjoint(o.props.ids((String) b.next()), matching))
							{
							n.ids.add(new Integer(o.getID()));
							}
						}
					}
				return n.ids;
				}
			Set from = matching;
			do
				{
				Set found = new HashSet();
				for (Iterator it = from.iterator(); it.hasNext();)
					{
					InfoObject o = this.store.stored(((Integer) it.next()).intValue());
					for (Iterator b = n.bags.iterator(); o != null && b.hasNext();)
						{
						found.addAll(o.props.ids((String) b.next()));
						}
					}
				found.removeAll(n.ids);
				n.ids.addAll(found);
				from = found;
				}
			while (n.op.equals("DESCENDENTS") && !from.isEmpty());
			}
		return n.ids;
		}

	void order(List rows)
		{
		Collections.sort(rows, new Comparator()
			{
			public int compare(Object x, Object y)
				{
				Object a = ((InfoObject) x).props.value(Query.this.orderBy);
				Object b = ((InfoObject) y).props.value(Query.this.orderBy);
				if (a == null || b == null)
					{
					return a == null ? (b == null ? 0 : -1) : 1;
					}
				return a instanceof String ? ((String) a).compareToIgnoreCase((String) b) : ((Comparable) a).compareTo(b);
				}
			});
		}

	private static final class Node
		{
		String op;
		Node a;
		Node b;
		String prop;
		List values;
		Pattern like;
		/** For a relation function: the parent-side bags it follows, and the ids it selects. */
		List bags;
		Set ids;

		Node(String op, Node a, Node b)
			{
			this.op = op;
			this.a = a;
			this.b = b;
			}
		}
	}
