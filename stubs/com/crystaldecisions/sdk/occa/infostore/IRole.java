/*
 * Stand-in for the report server's SDK, which cannot be had here: the roles a principal can hold on an object.
 */
package com.crystaldecisions.sdk.occa.infostore;

public interface IRole
	{
	public static final IRole ADVANCED = new Role("Advanced");
	public static final IRole NO_ACCESS = new Role("NoAccess");
	public static final IRole VIEW = new Role("View");
	public static final IRole VIEW_ON_DEMAND = new Role("ViewOnDemand");
	public static final IRole SCHEDULE = new Role("Schedule");
	public static final IRole FULL_CONTROL = new Role("FullControl");

	public static final class Role implements IRole
		{
		private final String name;

		private Role(String name)
			{
			this.name = name;
			}

		public String toString()
			{
			return this.name;
			}
		}
	}
