package costo.kml2java.monitor.gui.basecomponents;

/**
 * A transition of a drawn LTS: its name, its label and whether it was the last one fired
 */
public class MyLink
{
	private String name;
	private String label;
	private boolean selected = false;

	public MyLink(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
