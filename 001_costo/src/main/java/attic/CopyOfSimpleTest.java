/*
 * Shows a labelled transition system as a graph in a window and highlights the current state and
 * the last fired transition as a service evolves. The graph is built either from a text file of
 * state and transition lines or from an ExecutableLTS. Both paths fill NODES and LINKS, which map
 * state and transition names to the drawn vertices and edges. display must run before
 * transitionFired or serviceError, since ta, visuserver and frame are only assigned there.
 */
package attic;

import costo.kml2java.framework.ExecutableLTS;
import costo.kml2java.framework.IService;
import costo.kml2java.framework.ProvidedService;
import costo.kml2java.framework.IServiceEvolutionListener;
import costo.kml2java.framework.channels.IChannel;
import costo.kml2java.monitor.gui.basecomponents.MyLink;
import costo.kml2java.monitor.gui.basecomponents.MyNode;

import edu.uci.ics.jung.algorithms.layout.ISOMLayout;
import edu.uci.ics.jung.algorithms.layout.Layout;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.SparseMultigraph;
import edu.uci.ics.jung.graph.util.EdgeType;
import edu.uci.ics.jung.visualization.BasicVisualizationServer;
import edu.uci.ics.jung.visualization.decorators.ToStringLabeller;
import edu.uci.ics.jung.visualization.renderers.Renderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Paint;
import java.awt.Stroke;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.collections15.Transformer;

public class CopyOfSimpleTest implements IServiceEvolutionListener
{
	/**
	 * Keyed by state name; filled while the graph is built and read by transitionFired to find the
	 * vertex of the current state.
	 */
	private final Map<String, MyNode> NODES = new HashMap<String, MyNode>();
	/**
	 * Keyed by transition name, which is either the key from getTransitionLabels or the second
	 * word of a transition line.
	 */
	private final Map<String, MyLink> LINKS = new HashMap<String, MyLink>();
	
	private Graph<MyNode, MyLink> graph;
	private Layout<MyNode, MyLink> layout;
	private BasicVisualizationServer<MyNode,MyLink> visuserver;
	private String ltsfile;
	private JTextArea ta;
	private JFrame frame;
	private JPanel graphArea;
	
	private Map<ProvidedService, Graph<MyNode, MyLink>> graphs = new HashMap<ProvidedService, Graph<MyNode, MyLink>>();
	
	/**
	 * I/O errors while reading the file are printed and rethrown, so no view without a graph is made.
	 */
	public CopyOfSimpleTest(String ltsfile) throws IOException
	{
		this.ltsfile = ltsfile;
		try
		{
			graph = createGraphFromFile(ltsfile);
		} catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
	}
	
	public CopyOfSimpleTest(ExecutableLTS lts)
	{
		this.graph = new SparseMultigraph<MyNode, MyLink>();
		createGraphFromLTS(lts);
	}
	
    public void createGraphFromLTS(ExecutableLTS lts)
    {
		// Each key of the outgoing map becomes one vertex, so a state reached by a transition must
		// appear there for its edge to find an end.
		for(String s : lts.getOutGoing().keySet())
		{
			MyNode n = new MyNode(s);
			graph.addVertex(n);
			NODES.put(s, n);
		}
		
		for(Map.Entry<String, String> tlab : lts.getTransitionLabels().entrySet())
		{				
			// Keys join source and target with three underscores, so "s0___s1" splits into tab[0]
			// "s0" and tab[1] "s1", which are looked up in NODES.
			String tab[] = tlab.getKey().split("___");
			MyLink ln = new MyLink(tlab.getKey());
			ln.setLabel(tlab.getValue());
			graph.addEdge(ln, NODES.get(tab[0]), NODES.get(tab[1]), EdgeType.DIRECTED);
			LINKS.put(tlab.getKey(), ln);
		}
    }
    
	/**
	 * Reads one record per line, with words split on single spaces. "state s0" adds vertex s0,
	 * "transition t1 s0 s1" adds directed edge t1 from s0 to s1, and lines with any other first
	 * word are skipped. A transition line must come after the state lines it names, because its
	 * ends are looked up in NODES as the file is read.
	 */
	public Graph<MyNode, MyLink> createGraphFromFile(String filepath) throws IOException
	{
		Graph<MyNode, MyLink> g = new SparseMultigraph<MyNode, MyLink>();			
		try (BufferedReader read = new BufferedReader(new FileReader(filepath)))
		{
			String line = null;
		
			while ((line = read.readLine()) != null) 
			{
				String tab[] = line.split(" ");				
				if(tab[0].equals("state"))
				{
					MyNode n = new MyNode(tab[1]);
					g.addVertex(n);
					NODES.put(tab[1], n);					
				}
				else if(tab[0].equals("transition"))
				{
					MyLink ln = new MyLink(tab[1]);
					g.addEdge(ln, NODES.get(tab[2]), NODES.get(tab[3]), EdgeType.DIRECTED);
					LINKS.put(tab[1], ln);
				}				
			}
		}
		return g;
	}

	/**
	 * Shows the view of the LTS file named by the first argument
	 */
	public static void main(String[] args) throws IOException
	{
		new CopyOfSimpleTest(args[0]).display();
	}
	
	public void display()
	{
		// The layout places vertices in a 500 by 500 area, which is drawn in a 550 by 550 server.
		layout = new ISOMLayout<MyNode, MyLink>(graph);
		layout.setSize(new Dimension(500,500)); 			
		
		visuserver = new BasicVisualizationServer<MyNode,MyLink>(layout);
		visuserver.setPreferredSize(new Dimension(550,550)); 			

		// Selected vertices and edges are painted red and the rest green. transitionFired sets the
		// flags, and they are read again at each repaint.
		Transformer<MyNode,Paint> nodecolor = new Transformer<MyNode,Paint>() {
            public Paint transform(MyNode node) {
            	if(node.isSelected())
            		return Color.RED;
               return Color.GREEN;
            }
        };
        
        Transformer<MyLink,Paint> edgecolor = new Transformer<MyLink,Paint>() {
            public Paint transform(MyLink link) {
            	if(link.isSelected())
            		return Color.RED;
               return Color.GREEN; 
            }
        };

		float dash[] = { 10.0f };
		final Stroke edgeStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_MITER, 10.0f, dash, 0.0f);
			
		Transformer<MyLink, Stroke> edgeStrokeTransformer = new Transformer<MyLink, Stroke>() {
			public Stroke transform(MyLink s) {
				return edgeStroke;
			}
		};
		
		
		visuserver.getRenderContext().setEdgeDrawPaintTransformer(edgecolor);
		visuserver.getRenderContext().setVertexDrawPaintTransformer(nodecolor); 
		visuserver.getRenderContext().setVertexFillPaintTransformer(nodecolor); 		
		
		
		visuserver.getRenderContext().setVertexLabelTransformer(new ToStringLabeller<MyNode>());
		visuserver.getRenderContext().setEdgeLabelTransformer(new ToStringLabeller<MyLink>());
		visuserver.getRenderer().getVertexLabelRenderer().setPosition(Renderer.VertexLabel.Position.CNTR); 
		
		frame = new JFrame("Simple Graph View");
		
		
        frame.setPreferredSize(new Dimension(1600,1200));

		
		// Closing this window ends the whole JVM.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);	        
		
		
		frame.getContentPane().setLayout(new FlowLayout());

        frame.getContentPane().add(visuserver);
        
        
        ta = new JTextArea("test", 15, 100);
        JScrollPane p = new JScrollPane(ta);
        frame.getContentPane().add(p);
		
		frame.pack();
		frame.setVisible(true);		
	}
	
	/**
	 * Every node and link flag is cleared before the current state and the fired transition are
	 * marked, so at most one vertex and one edge are red. An unknown transition name is reported
	 * on standard error and leaves all edges green.
	 */
	public void transitionFired(String tname, String currentState, IService serv, String log, Exception e)
	{
		ta.append("\n" + log);		
		ta.revalidate();
		 
		// The layout relaxer is paused while the flags change and resumed before the repaint.
		visuserver.getModel().getRelaxer().pause();		
		
		for(MyNode node : NODES.values())
			node.setSelected(false);
		NODES.get(currentState).setSelected(true);
		
		for(MyLink ln : LINKS.values())
			ln.setSelected(false);
		
		MyLink selectedln = LINKS.get(tname);
		
		if(selectedln == null)
			System.err.println("transition " + tname + " not found");
		else
		{
			selectedln.setSelected(true);			
		}				
		
		visuserver.getModel().getRelaxer().resume();
		visuserver.repaint();	
		frame.validate();
	}

	/**
	 * Writes the error to the log area
	 */
	public void serviceError(IService serv, IChannel channel, String message)
	{
		ta.append("\n" + message);
	}
}
