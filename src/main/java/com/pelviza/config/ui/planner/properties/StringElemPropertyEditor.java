package com.pelviza.config.ui.planner.properties;

import com.pelviza.config.ui.CommonDocument;
import com.pelviza.descriptor.StringElement;
import com.l2fprod.common.beans.editor.StringPropertyEditor;

import javax.swing.JTextField;

/**
 * This class extends the StringPropertyEditor class
 * in order to add custom functionality for String XBee 
 * descriptor elements.
 */

public class StringElemPropertyEditor extends StringPropertyEditor {

    /**
     * Constructor for StringElemPropertyEditor class.
     * @param item The StringElement to associate to this 
     *  property editor.
     */
	public StringElemPropertyEditor(StringElement item){
        // The descriptor length is narrowed to int and passed to CommonDocument.
        int len = (int)item.getLength();		
        ((JTextField)editor).setDocument(new CommonDocument(len));
	}
	
}
