package com.pelviza.config.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

/**
 * The RCI rules the configuration jobs rest on, through the built command classes: the request a
 * command writes, the reply it parses into a KvpNode tree, and the errors a reply carries (field
 * errors make SettingTree throw DeviceValidationException, reply-level errors DeviceCommandException).
 */
public class RciCommandImplTest
{
    static InputStream reply(String xml)
    {
        return new ByteArrayInputStream(xml.getBytes());
    }

    /** Settings read from a reply, one value edited: set_setting sends only that value; get_latest is an attribute. */
    @Test
    public void requestCarriesOnlyChangedValues()
    {
        RCIDeviceQuerySettingCommand query = new RCIDeviceQuerySettingCommand();
        query.readResult(reply("<rci_reply version=\"1.1\"><query_setting><system><contact>Day</contact>"
                + "<location>Lab</location></system><serial index=\"1\"><baud>9600</baud></serial>"
                + "</query_setting></rci_reply>"));
        KvpNode settings = query.getResultData();
        settings.getChild("system").getChild("contact").setStringValue("Night & day");

        RCIDeviceSetSettingCommand set = new RCIDeviceSetSettingCommand(settings);
        set.setSendOnlyModified(true);
        StringBuilder xml = new StringBuilder();
        set.toXml(xml, "");
        assertEquals("<rci_request version=\"1.1\">\n  <set_setting>\n    <system>\n"
                + "      <contact>Night &amp; day</contact>\n    </system>\n  </set_setting>\n</rci_request>\n",
                xml.toString());

        RCIDeviceQuerySettingCommand latest = new RCIDeviceQuerySettingCommand();
        latest.setGetLatestOption(true);
        xml = new StringBuilder();
        latest.toXml(xml, "");
        assertTrue(xml.toString(), xml.toString().contains("<query_setting action=\"get_latest\">"));
    }

    /** Repeated groups are found by index, named ones by their name attribute, with their attributes kept. */
    @Test
    public void replyIsParsedIntoKvpNode()
    {
        RCIDeviceQuerySettingCommand query = new RCIDeviceQuerySettingCommand();
        query.readResult(reply("<rci_reply version=\"1.1\">\n <query_setting>\n"
                + "  <serial index=\"1\"><baud>9600</baud></serial>\n"
                + "  <serial index=\"2\"><baud>115200</baud></serial>\n"
                + "  <user name=\"admin\" access=\"rw\"><password>x</password></user>\n"
                + "  <user name=\"guest\" access=\"ro\"/>\n"
                + " </query_setting>\n</rci_reply>\n"));
        assertFalse(query.hasErrors());
        KvpNode data = query.getResultData();
        assertEquals(2, data.getChildCount("serial"));
        assertEquals("9600", data.getChild("serial").getChild("baud").getStringValue());
        assertEquals("115200", data.getChild("serial", 2).getChild("baud").getStringValue());
        assertEquals("ro", data.getChild("user", "guest").getAttribute("access"));
        assertEquals("x", data.getChild("user", "admin").getChild("password").getStringValue());
    }

    /** A setting whose text spans lines is read with its line break. */
    @Test
    public void multiLineValueKeepsItsLineBreak()
    {
        RCIDeviceQuerySettingCommand query = new RCIDeviceQuerySettingCommand();
        query.readResult(reply("<rci_reply version=\"1.1\"><query_setting><system><location>Hall 3\n"
                + "Rack 12</location></system></query_setting></rci_reply>"));
        assertEquals("Hall 3\nRack 12", query.getResultData().getChild("system").getChild("location").getStringValue());
    }

    /** A field error stays in the reply data; an error beside the command, or no rci_reply, is the command's own. */
    @Test
    public void errorsInReply()
    {
        RCIDeviceSetSettingCommand set = new RCIDeviceSetSettingCommand(new KvpNode());
        set.readResult(reply("<rci_reply version=\"1.1\"><set_setting><serial index=\"1\"><baud>"
                + "<error id=\"12\"><desc>Value out of range</desc></error></baud></serial>"
                + "</set_setting></rci_reply>"));
        assertTrue(set.getResultData().hasErrors());
        assertFalse(set.hasLocalErrors());
        RciCommandError fieldError = (RciCommandError) set.getResultData().getErrors().iterator().next();
        assertEquals(12, fieldError.getErrorCode());
        assertEquals("Value out of range", fieldError.getDescription());
        assertTrue(set.getResultData().getChild("serial").getChild("baud").hasLocalErrors());

        set.readResult(reply("<rci_reply version=\"1.1\"><error id=\"303\"><desc>Device not connected</desc>"
                + "</error></rci_reply>"));
        assertTrue(set.hasLocalErrors());
        assertFalse(set.getResultData().hasErrors());
        assertEquals(303, ((RciCommandError) set.getLocalErrors().iterator().next()).getErrorCode());

        set.readResult(reply("<html><body>Login</body></html>"));
        assertEquals(RciProtocol.SERVER_PROCESSING_ERROR_ID,
                ((RciCommandError) set.getLocalErrors().iterator().next()).getErrorCode());
    }

    /** A generic command (RciTest's) has errors only when its reply does not parse. */
    @Test
    public void genericCommandHasErrorsOnlyWhenReplyDoesNotParse()
    {
        RciGenericCommand cmd = new RciGenericCommand("<rci_request version=\"1.1\"><reboot/></rci_request>");
        cmd.readResult(reply("<rci_reply version=\"1.1\"><reboot/></rci_reply>"));
        assertFalse(cmd.hasErrors());

        cmd.readResult(reply("Login failed"));
        assertTrue(cmd.hasErrors());
    }
}
