/*
 * Exposes a mesh plan item's adapter type as an editable table property whose choices are the
 * coordinator types from the type registry. readFromObject loads the item's adapter type as the
 * value; writeToObject stores the chosen value back and derives the item's displayed type from it.
 */
package com.pelviza.config.ui.planner;

import com.pelviza.config.core.ZigbeeTypeInfo;
import com.pelviza.config.core.ZigbeeTypeRegistry;
import com.pelviza.config.ui.planner.properties.ExtendedProperty;
import com.pelviza.config.ui.planner.properties.MeshProductTypePropertyEditor;
import com.pelviza.config.ui.planner.properties.MeshProductTypePropertyRenderer;
import com.pelviza.config.util.ConfigResource;

/**
 * The <code>NetworkTypeProperty</code> is used on the planner table and
 * lets the user choose a coordinator product type.
 */
class NetworkTypeProperty extends ExtendedProperty
{

	/***********************************************************************
	 *
	 *                             Constructors
	 *
	 ***********************************************************************/

	public NetworkTypeProperty(String category)
	{
		super();

		// The internal name is fixed, while the display name and description come from the
		// resource bundle.
		setName("__node_type__");
		setType(String.class);
		setCategory(category);
		setDisplayName(ConfigResource.getUiRbString("MeshCoordinatorTypeProperty"));
		setShortDescription(ConfigResource.getUiRbString("MeshCoordinatorTypePropertyDesc"));
		ZigbeeTypeRegistry registry = ZigbeeTypeRegistry.getInstance();
		ZigbeeTypeInfo[] nodeTypes = registry.getCoordinators();
		// The editor and renderer get the same coordinator array, so the offered and displayed
		// choices match.
		setEditor(new MeshProductTypePropertyEditor(nodeTypes));
		setRenderer(new MeshProductTypePropertyRenderer(nodeTypes));
	}

	/***********************************************************************
	 *
	 *                     Methods implementing ExtendedProperty
	 *
	 ***********************************************************************/

	public void readFromObject(Object obj)
	{
		// The object must be a MeshNetworkPlanItem; any other type throws ClassCastException.
		MeshNetworkPlanItem item = (MeshNetworkPlanItem)obj;
		String adapterType = item.getAdapterType();
		initializeValue(adapterType);
	}

	public void writeToObject(Object obj)
	{
		MeshNetworkPlanItem mnpi = (MeshNetworkPlanItem)obj;
		String adapterType = (String)getValue();
		ZigbeeTypeRegistry registry = ZigbeeTypeRegistry.getInstance();
		// The registry maps the adapter type to a coordinator node type, which fills the
		// MeshNetworkTypeFmt pattern; the adapter type and the type text are set together.
		String nodeType = registry.getCoordinatorType(adapterType);
		mnpi.setAdapterType(adapterType);
		mnpi.setType(ConfigResource.getUiRbString("MeshNetworkTypeFmt", new String[] { nodeType }));
	}

}
