package com.torvevia.encyclopedia.uitoolkit.ui;

/**
 * The header of a drawer: its components (the first shows the title), after the collapse image
 * while the drawer is open and the expand image while it is closed.
 */
public class DrawerHeader extends ComponentContainer
	{
	private Image collapse;
	private Image expand;

	public DrawerHeader(String title)
		{
		super(null);
		getComponents().addComponent(new Label(title));
		}

	public final void setCollapseImage(Image collapse)
		{
		this.collapse = collapse;
		}

	public final void setExpandImage(Image expand)
		{
		this.expand = expand;
		}

	final void draw(Renderer r, boolean open)
		{
		Image image = open ? this.collapse : this.expand;
		if (image != null)
			{
			image.render(r);
			}
		r.all(getComponents().iterator());
		}
	}
