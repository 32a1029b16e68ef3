package com.pelviza.config.core;

import com.pelviza.config.util.Base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.CRC32;

/**
 * An upload firmware request to the device server.
 *
 */
public final class RCIServerUploadFirmwareCommand extends RciServerCommandImpl
{
    /**
     * Constructs the RCIServerUploadFirmwareCommand.
     *
     * @param firmwareFilePath the full path to the firmware file.
     * @throws IOException if the firmware file cannot be opened or read.
     */
    public RCIServerUploadFirmwareCommand(String firmwareFilePath) throws IOException
    {
        // The first and second names differ here ("upload_firmware" and "load_firmware"), unlike
        // the other server commands.
        super("upload_firmware",
                "load_firmware", new KvpNode(), null);

        try
        {
            File firmwareFile = new File(firmwareFilePath);
            // The buffer is sized from the file length before checking that the file exists; a
            // length over Integer.MAX_VALUE wraps when cast to int.
            byte[] buffer = new byte[(int) firmwareFile.length()];
            if (firmwareFile.exists())
            {
                FileInputStream in = new FileInputStream(firmwareFile);
                try
                {
                    // The whole buffer is filled before the size, checksum and encoding are
                    // computed over it.
                    new DataInputStream(in).readFully(buffer);
                }
                finally
                {
                    in.close();
                }

                // For example, a 1024-byte file is sent as size="1024", the decimal CRC32 of those
                // bytes, and the Base64 text as the node value.
                int size = buffer.length;
                CRC32 crc = new CRC32();
                crc.reset();
                crc.update(buffer);
                long checksum = crc.getValue();
                String encoded = Base64.encodeBytes(buffer);

                KvpNode imageParms = new KvpNode();
                imageParms.setName("image");
                imageParms.setAttribute("size", Integer.toString(size));
                imageParms.setAttribute("checksum", Long.toString(checksum));
                imageParms.setStringValue(encoded);

                // If opening or reading fails, the exception goes to the caller and no command
                // is built.
                super.getParameters().addChild(imageParms);
            }
        }
        catch (FileNotFoundException fe)
        { throw fe; }
        catch (IOException e)
        { throw e; }
        catch( Exception e )
        { throw e; }
    }
}
