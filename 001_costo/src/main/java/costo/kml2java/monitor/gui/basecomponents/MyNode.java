package costo.kml2java.monitor.gui.basecomponents;

/**
 * A state of a drawn LTS, shown by its name
 */
public class MyNode
{
	private String name;
	private boolean selected = false;

	public MyNode(String name)
	{
		this.name = name;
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
