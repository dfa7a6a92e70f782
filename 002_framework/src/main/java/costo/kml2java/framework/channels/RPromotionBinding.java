package costo.kml2java.framework.channels;

import costo.kml2java.framework.ExecutableComponent;
import costo.kml2java.framework.ExecutionContext;
import costo.kml2java.framework.IRequiredService;

/**
 * Binding from a subcomponent's required service to the promoted required service named
 * sservername of the component named cservername ("SELF" for the composite itself).
 */
public class RPromotionBinding extends ExecutionBinding {

	public RPromotionBinding(String name, ExecutionContext owner, String cclientname, String cservername,
			String sclientname, String sservername) {
		super(name, owner, cclientname, cservername, sclientname, sservername);
	}

	@Override
	protected Channel createServicesandChannel(String channelName, String channelType,
			ExecutableComponent clientComponent, IRequiredService clientService) {
		IRequiredService promoted = owner.getComponentFromName(cservername).getRequiredService(sservername);
		RPromotionChannel chan = new RPromotionChannel(channelName, this, clientService, promoted);
		promoted.setReqChannel(chan);
		return chan;
	}
}
