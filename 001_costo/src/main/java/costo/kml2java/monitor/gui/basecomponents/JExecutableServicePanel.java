/*
 * Displays one provided service's state machine as an interactive graph, together with a log area,
 * a service state text and start, reset and call-mode controls. The constructor registers the
 * panel as the service's listener, builds vertices and edges from the service's LTS (or a
 * one-state placeholder when it has none), then lays out the widgets in init. transitionFired is
 * called back by the service; it logs the step, refreshes the state text, marks the current state
 * and the fired transition in red, and opens a dialog if the final state is reached with the
 * post-condition unmet. actionPerformed forwards the controls to the service.
 */
package costo.kml2java.monitor.gui.basecomponents;

import costo.kml2java.framework.ExecutableLTS;
import costo.kml2java.framework.IProvidedService;
import costo.kml2java.framework.IService;
import costo.kml2java.framework.IServiceEvolutionListener;
import costo.kml2java.framework.channels.IChannel;
import costo.kml2java.framework.exceptions.ServiceException;

import edu.uci.ics.jung.algorithms.layout.ISOMLayout;
import edu.uci.ics.jung.algorithms.layout.Layout;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.SparseMultigraph;
import edu.uci.ics.jung.graph.util.EdgeType;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.control.DefaultModalGraphMouse;
import edu.uci.ics.jung.visualization.control.ModalGraphMouse;
import edu.uci.ics.jung.visualization.decorators.ToStringLabeller;
import edu.uci.ics.jung.visualization.renderers.Renderer;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.collections15.Transformer;

/**
 * JPanel displaying the state machine associated to a service
 */
public class JExecutableServicePanel extends JPanel implements IServiceEvolutionListener, ActionListener
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * State name to vertex and transition key to edge; transitionFired resolves the names in each
	 * event through these two maps.
	 */
	private final Map<String, MyNode> NODES = new HashMap<String, MyNode>();
	private final Map<String, MyLink> LINKS = new HashMap<String, MyLink>();
	
	private Graph<MyNode, MyLink> graph;
	private Layout<MyNode, MyLink> layout;
	private VisualizationViewer<MyNode,MyLink> visuserver;
	private JTextArea servicestate;
	private JTextArea ta;
	private IProvidedService serv;
	private JButton start;
	private JButton reset;
	
	
	public JExecutableServicePanel(IProvidedService serv)
	{
		this.serv = serv;	
		this.serv.addServiceListener(this);
		// The graph must be filled before init, because init builds the layout over it.
		this.graph = new SparseMultigraph<MyNode, MyLink>();
		createGraphFromLTS(serv.getLTS());
		init();
	}
	
    public void createGraphFromLTS(ExecutableLTS lts)
    {
    	// A service without an LTS gets the placeholder graph, so both maps hold only its single
    	// entries.
    	if(lts == null)
    	{
    		createVoidGraph();
    		return;    		
    	}
    				
		for(String s : lts.getOutGoing().keySet())
		{
			MyNode n = new MyNode(s);
			graph.addVertex(n);
			NODES.put(s, n);			
		}
		
		for(Map.Entry<String, String> tlab : lts.getTransitionLabels().entrySet())
		{				
			// Keys join source and target with three underscores, so "idle___busy" gives tab[0]
			// "idle" and tab[1] "busy", resolved through NODES as filled by the loop above.
			String tab[] = tlab.getKey().split("___");
			MyLink ln = new MyLink(tlab.getKey());
			ln.setLabel(tlab.getValue());
			graph.addEdge(ln, NODES.get(tab[0]), NODES.get(tab[1]), EdgeType.DIRECTED);
			LINKS.put(tlab.getKey(), ln);
		}
    }
    
    /**
     * Adds one vertex "no" with a self-loop edge "no_no" labelled "nop", so the layout always has
     * a node and an edge to place.
     */
    private void createVoidGraph()
    {
    	MyNode n = new MyNode("no");
    	graph.addVertex(n);
		NODES.put("no", n);
		
		MyLink ln = new MyLink("no_no");
		ln.setLabel("nop");
		graph.addEdge(ln, n, n, EdgeType.DIRECTED);
		LINKS.put("no_no", ln);
    }
	
	/**
	 * Builds the graph view, the log area and the service state area of the panel.
	 */
	public void init()
	{		
        start = new JButton("start");  
        start.addActionListener(this);  
        reset = new JButton("reset");  
        reset.addActionListener(this);  	
        JRadioButton blocking = new JRadioButton("blocking calls", true);
        blocking.setActionCommand("blocking_calls");
        blocking.addActionListener(this);
        JRadioButton nonblocking = new JRadioButton("non-blocking calls");
        nonblocking.setActionCommand("non_blocking_calls");
        nonblocking.addActionListener(this);
        // The group lets only one call mode be chosen. Blocking starts selected, and each choice
        // reaches actionPerformed through its action command.
        ButtonGroup calls = new ButtonGroup();
        calls.add(blocking);
        calls.add(nonblocking);
        // Zero rows and one column stack the controls vertically, however many are added.
        JPanel controls = new JPanel(new GridLayout(0, 1));
        controls.add(start);
        controls.add(reset);
        controls.add(blocking);
        controls.add(nonblocking);
		
		// The layout uses a 300 by 300 area shown in a 350 by 350 viewer.
		layout = new ISOMLayout<MyNode, MyLink>(graph);
		layout.setSize(new Dimension(300,300)); 			
		
		visuserver = new VisualizationViewer<MyNode,MyLink>(layout);
		visuserver.setPreferredSize(new Dimension(350,350)); 			

		// Selected vertices and edges are red and the rest green; transitionFired sets the flags
		// and the renderer reads them at each repaint.
		Transformer<MyNode,Paint> nodecolor = new Transformer<MyNode,Paint>() {
            @Override
			public Paint transform(MyNode node) {
            	if(node.isSelected())
            		return Color.RED;
               return Color.GREEN;
            }
        };
        
        Transformer<MyLink,Paint> edgecolor = new Transformer<MyLink,Paint>() {
            @Override
			public Paint transform(MyLink link) {
            	if(link.isSelected())
            		return Color.RED;
               return Color.GREEN; 
            }
        };

		final float dash[] = { 10.0f };
		final Stroke edgeStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dash, 0.0f);
		
		@SuppressWarnings("unused")
		Transformer<MyLink, Stroke> edgeStrokeTransformer = new Transformer<MyLink, Stroke>() {
			@Override
			public Stroke transform(MyLink s) {
				return edgeStroke;
			}
		};
		 
		// selected transitions show their label, the others their name
		Transformer<MyLink, String> edgeLabelTransformer = new Transformer<MyLink, String>() {
			@Override
			public String transform(MyLink link) {
				
				return link.isSelected() ? link.getLabel() : link.getName();
			}
			
		};
		
		
		
		visuserver.getRenderContext().setEdgeDrawPaintTransformer(edgecolor);
		visuserver.getRenderContext().setVertexDrawPaintTransformer(nodecolor); 
		visuserver.getRenderContext().setVertexFillPaintTransformer(nodecolor); 		
		
		visuserver.getRenderContext().setVertexLabelTransformer(new ToStringLabeller<MyNode>());
		visuserver.getRenderContext().setEdgeLabelTransformer(edgeLabelTransformer);
		visuserver.getRenderer().getVertexLabelRenderer().setPosition(Renderer.VertexLabel.Position.CNTR); 				
        
        // TRANSFORMING mode lets the mouse pan and zoom the graph; the key listener lets the mode
        // be switched from the keyboard.
        DefaultModalGraphMouse<MyNode, MyLink> gm = new DefaultModalGraphMouse<MyNode, MyLink>();
        gm.setMode(ModalGraphMouse.Mode.TRANSFORMING);
		visuserver.setGraphMouse(gm);			
        visuserver.addKeyListener(gm.getModeKeyListener());
		
        // The log goes at the bottom, the service state at the top, the controls on the right and
        // the graph in the center.
        setLayout(new BorderLayout()); 
        
        // scrolling logs panel
        ta = new JTextArea("", 15, 100);
        JScrollPane p = new JScrollPane(ta);
        p.setPreferredSize(new Dimension(500, 100));
        add(p, BorderLayout.SOUTH);        
        
        // service state
        servicestate = new JTextArea(serv.toString() +"   \n \n                     ");
        add(servicestate, BorderLayout.NORTH);
        JPanel east = new JPanel();
        east.add(controls);
        add(east, BorderLayout.EAST);
        
        setPreferredSize(new Dimension(800,800));

        add(visuserver, BorderLayout.CENTER);
	}
	
	public IProvidedService getServ() {
		return serv;
	}

	/**
	 * The serv parameter shadows the field and must be an IProvidedService for the final-state
	 * check below. An exception's message is appended directly after the log text. A transition
	 * name missing from LINKS leaves every edge green, while the current state must be a key of
	 * NODES.
	 */
	public void transitionFired(String tname, String currentState, IService serv, String log, Exception ex)
	{
		ta.append("\n" + log);
		if(ex != null)
			ta.append("Erreur: " + ex.getMessage());
		ta.revalidate();
		servicestate.setText(serv.toString());
		// The layout relaxer is paused while the selection flags change and resumed before the
		// repaint.
		visuserver.getModel().getRelaxer().pause();		
		
		for(MyNode node : NODES.values())
			node.setSelected(false);
		NODES.get(currentState).setSelected(true);
		
		for(MyLink ln : LINKS.values())
			ln.setSelected(false);
		
		MyLink selectedln = LINKS.get(tname);
		
		if(selectedln != null)
			selectedln.setSelected(true);
		
		visuserver.getModel().getRelaxer().resume();
		visuserver.repaint();
		
		// Each step that ends in the final state checks the post-condition again, and each failure
		// opens a new dialog with no owner frame that names the service.
		if(((IProvidedService)serv).getLTS().finalStateReached())
		{
			if(!serv.isPostConditionSatisfied())
			{
				JDialog d = new JDialog((Frame)null, serv.getName() + " post condition "  + " violated");
				d.add(new JLabel(d.getTitle()));
				d.pack();
				d.setVisible(true);
			}
				
		}
	}

	/**
	 * Writes the error to the log area
	 */
	public void serviceError(IService service, IChannel channel, String message)
	{
		ta.append("\n" + message);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		{
			// The buttons are matched by event source. They have no explicit action command, so
			// Swing uses their texts "start" and "reset", which the command checks below never
			// match.
			if(e.getSource() == start)
			{
				try
				{
					serv.start();
				} catch (ServiceException e1)
				{
					// A failed start is printed and written to the log area; it is not rethrown.
					e1.printStackTrace();					
					ta.append("\n" + e1);
				}
			}
			if(e.getSource() == reset)
			{
				// The log is cleared before the service is reset.
				ta.setText("");
				serv.reset();
			}
			if(e.getActionCommand().equals("blocking_calls"))
			{
				serv.setBlockingCalls(true);
			}
			if(e.getActionCommand().equals("non_blocking_calls"))
			{
				serv.setBlockingCalls(false);
			} 
			
			
		}
	}
}
