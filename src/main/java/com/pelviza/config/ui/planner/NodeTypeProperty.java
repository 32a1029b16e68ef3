package com.pelviza.config.ui.planner;

import com.pelviza.config.core.ZigbeeTypeInfo;
import com.pelviza.config.core.ZigbeeTypeRegistry;
import com.pelviza.config.ui.planner.properties.ExtendedProperty;
import com.pelviza.config.ui.planner.properties.MeshProductTypePropertyEditor;
import com.pelviza.config.ui.planner.properties.MeshProductTypePropertyRenderer;
import com.pelviza.config.util.ConfigResource;

/**
 * This type of Property represents and holds the node type to use for a
 * mesh network node.
 */
class NodeTypeProperty extends ExtendedProperty
{
    //----------------------------------------------------------------
    //  Constructor
    //----------------------------------------------------------------
    
    /**
     * Creates a new node type Property in the specified category.
     * 
     * @param category The category to which this property belongs.
     */
    public NodeTypeProperty(String category) {
        // The double-underscore name keeps this property apart from the ordinary setting names
        // such as pan_id.
        setName("__node_type__");
        setType(String.class);
        setCategory(category);
        setDisplayName(ConfigResource.getUiRbString("MeshNodeTypeProperty"));
        setShortDescription(ConfigResource.getUiRbString("MeshNodeTypePropertyDesc"));

        ZigbeeTypeRegistry registry = ZigbeeTypeRegistry.getInstance();
        ZigbeeTypeInfo[] nodes = registry.getNodeTypes();
        // The editor and renderer share the same node-type array taken from the registry.
        setEditor(new MeshProductTypePropertyEditor(nodes));
        setRenderer(new MeshProductTypePropertyRenderer(nodes));
    }

    //----------------------------------------------------------------
    //  ExtendedProperty Methods
    //----------------------------------------------------------------
    
    /* (non-Javadoc)
     * @see com.pelviza.config.ui.planner.properties.ExtendedProperty#readFromObject(java.lang.Object)
     */
    @Override
    public void readFromObject(Object instance) {
        // get the node type from the adapter type stored in the node
        initializeValue(((MeshNodePlanItem)instance).getAdapterType());
    }

    /* (non-Javadoc)
     * @see com.pelviza.config.ui.planner.properties.ExtendedProperty#writeToObject(
     *         java.lang.Object)
     */
    @Override
    public void writeToObject(Object instance) {
        MeshNodePlanItem meshNode = (MeshNodePlanItem)instance;

        // get the selected device type
        String adapterType = (String)getValue();

        // get the associated node type
        String nodeType = ZigbeeTypeRegistry.getInstance().getNodeType(adapterType);

        // update the node's device type
        meshNode.setAdapterType(adapterType);
        // Adapter type and node type are always written together, so a node never keeps the type
        // from its previous adapter.
        meshNode.setType(nodeType);
    }
}
