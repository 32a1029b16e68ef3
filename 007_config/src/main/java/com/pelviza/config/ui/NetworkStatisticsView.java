package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.KvpCluster;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpGroupChangeEvent;
import com.pelviza.config.core.KvpGroupChangeListener;
import com.pelviza.config.util.SystemLog;

import java.awt.Component;

import javax.swing.JLabel;

/**
 * Panel for the device's network statistics.
 * Reads the net_stats state values.
 */
public class NetworkStatisticsView extends ConfigViewImpl
{
    /**
     * Read-only view of the net_stats state values; it is rebuilt on every refresh.
     */
    KvpCluster viewStateCluster;
    
    KvpGroupChangeListener stateChangeListener;

    /** Panel with our content */
    GridContentPanel content;
    GridContentPanel ipContent;
    GridContentPanel tcpContent;
    GridContentPanel udpContent;
    GridContentPanel icmpContent;
 
    /**
     * Each name is both the net_stats key and, with the "Lbl" suffix, the label resource name;
     * each array's order matches its label array index for index.
     */
    String[] ipFields = {"ipinreceives", 
                         "ipforwdatagrams", 
                         "ipforwarding",
                         "ipoutnoroutes", 
                         "iproutingdiscards", 
                         "ipdefaultttl"};

    String[] tcpFields = {"tcpinsegs", 
                          "tcpoutsegs",
                          "tcpactiveopens", 
                          "tcppassiveopens", 
                          "tcpinerrs", 
                          "tcpattemptfails", 
                          "tcpretranssegs", 
                          "tcpestabresets"};

    String[] udpFields = {"udpindatagrams",
                          "udpoutdatagrams", 
                          "udpinerrors", 
                          "udpnoports"
                          };

    String[] icmpFields = {"icmpinmsgs",
                          "icmpinerrors", 
                          "icmpindestunreachs"
                          };
                          
    /**
     * Fields are laid out in two columns. For example, index 3 goes to column 1, and a column of 1
     * is passed as the row-ending flag.
     */
    static final int NUM_FIELD_COLUMNS = 2;
    
    JLabel ipLabels[];
    JLabel tcpLabels[];
    JLabel udpLabels[];
    JLabel icmpLabels[];

    /**
     * Default constructor.  Creates the view UI components.
     */
    public NetworkStatisticsView ()
        throws Exception
    {
        // Passes false to the base constructor and asks for state fields only, because this view
        // never edits settings.
        super(false);
        
        setIncludeStateFields(true);
        setIncludeSettingsFields(false);

        viewStateCluster = new KvpCluster();
        stateChangeListener =
            new KvpGroupChangeListener()
            {
                public void kvpGroupChange(KvpGroupChangeEvent event)
                {
                    refreshViewControls ();
                }
            };
        content = new GridContentPanel(2);

        // create pane content
        content.addHeadingBar("ipStatisticsHeading");

        // Each label array is sized from its field array so that index i lines up in
        // refreshViewControls.
        ipLabels = new JLabel[ipFields.length];

        for (int i=0; i<ipFields.length; i++)
        {
            int col = i % NUM_FIELD_COLUMNS;
            ipLabels[i] = content.addJLabel(ipFields[i]+"Lbl", null, 0, col, col==1);
        }

        content.addHeadingBar("tcpStatisticsHeading");

        tcpLabels = new JLabel[tcpFields.length];

        for (int i=0; i<tcpFields.length; i++)
        {
            int col = i % NUM_FIELD_COLUMNS;
            tcpLabels[i] = content.addJLabel(tcpFields[i]+"Lbl", null, 0, col, col==1);
        }

        content.addHeadingBar("udpStatisticsHeading");

        udpLabels = new JLabel[udpFields.length];

        for (int i=0; i<udpFields.length; i++)
        {
            int col = i % NUM_FIELD_COLUMNS;
            udpLabels[i] = content.addJLabel(udpFields[i]+"Lbl", null, 0, col, col==1);
        }

        content.addHeadingBar("icmpStatisticsHeading");

        icmpLabels = new JLabel[icmpFields.length];

        for (int i=0; i<icmpFields.length; i++)
        {
            int col = i % NUM_FIELD_COLUMNS;
            icmpLabels[i] = content.addJLabel(icmpFields[i]+"Lbl", null, 0, col, col==1);
        }

        // bottom vertical glue
        content.addVGlue();
    }

    /**
     * Returns the unique view name.
     */
    public String getName()
    {
        return "NetworkStatisticsView";
    }

    /**
     * Returns the panel containing the UI for this view.
     */
    public Component getViewContent()
    {
        return content;
    }


    // *****************************************************

    /**
     * Sets the device that this view is working with
     */
    public void setDevice (Device device)
    {
        super.setDevice(device);
        // Fills the labels at once; the state listener is attached only while the view is active.
        refreshViewControls();
    }

    /**
     * Updates the view control data from the view database.
     */
    private void refreshViewControls()
    {
        // remove all references to any children in the view group, if any
        viewStateCluster.clear();
        
        KvpField kf;
        
        // Each group merges its keys from the device's state cluster and updates the label at the
        // same index. A missing key leaves that label disabled.
        for (int i = 0; i < ipFields.length; i++) 
        {
            kf = viewStateCluster.mergeFrom(device.getInternalStateCluster(), "net_stats", ipFields[i]);
            refreshUIFromField(ipLabels[i], kf);
        }
        for (int i = 0; i < tcpFields.length; i++)
        {
            kf = viewStateCluster.mergeFrom(device.getInternalStateCluster(), "net_stats", tcpFields[i]);
            refreshUIFromField(tcpLabels[i], kf);
        }
        for (int i = 0; i < udpFields.length; i++)
        {
            kf = viewStateCluster.mergeFrom(device.getInternalStateCluster(), "net_stats", udpFields[i]);
            refreshUIFromField(udpLabels[i], kf);
        }
        for (int i = 0; i < icmpFields.length; i++)
        {
            kf = viewStateCluster.mergeFrom(device.getInternalStateCluster(), "net_stats", icmpFields[i]);
            refreshUIFromField(icmpLabels[i], kf);
        }
    }
    
    private void refreshUIFromField (JLabel control, KvpField field)
    {
        // show the field value, or disable the label if the field is missing
        control.setEnabled(field != null);
        if (field != null) control.setText(field.getStringValue());
    }

    // *****************************************************

    /**
     * Activates the view.
     */
    public void activate()
    {
        // The listener is added before the refresh is requested, so the reply to that refresh
        // updates the labels.
        SystemLog.debug("Activating " + getName());

        // activate logic listeners
        device.addStateChangeListener(stateChangeListener);
        
        // prompt for fresh info
        doRefreshAction();
    }
    
    /**
     * Inactivates the view.
     */
    public void deactivate()
    {
        // Detaching the listener stops label updates while the view is hidden.
        device.removeStateChangeListener(stateChangeListener);
    }

    // *****************************************************

    /**
     * Returns true if this view contains changed data since the last data commit.
     * EVERYTHING IS READ-ONLY !!
     */
    public boolean isChanged()
    {
        return false;
    }
    
    /**
     * Fill the specified settingCluster with any changed data on this view.
     * (NOT REQUIRED FOR STATE_ONLY VIEWS)
     */
    public void getChanges(KvpCluster settingCluster, KvpCluster stateCluster) 
    {
        return;
    }
    
    /**
     * Commits all previously retrieved non-error field changes from the view.
     * (NOT REQUIRED FOR STATE_ONLY VIEWS)
     */
    public void commitChanges()
    {
        return;
    }
    
    /**
     * Cancels all changes made by the user since last commit.
     * (NOT REQUIRED FOR STATE_ONLY VIEWS)
     */
    public void cancelChanges()
    {
        return;
    }    
}
