package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

/**
 * DISK_SERIAL_NUM or VSN
 *
 * Given a string in the form "DISK_SERIAL_NUM=hexvalue" or "VSN=hexvalue"
 * this creates an object holding the hexadecimal value.
 * toString() always uses the DISK_SERIAL_NUM keyword.
 *
 */

public class DiskSerialId extends HostId implements FlexlmConstants
{
    private long serialNumber;
    public static final String HOSTID_DISK_SN_KEYWORD  = "DISK_SERIAL_NUM";
	public static final String HOSTID_DISK_SN_KEYWORD2 = "VSN";
    /**
     * DISK_SERIAL_NUM
     */
    public DiskSerialId() throws FlexlmException
    {
        this("DISK_SERIAL_NUM=fffffff");
    }


    /* example DISK_SERIAL_NUM=0015ad4d */
    public DiskSerialId(String hostid) throws FlexlmException
    {
        // A null value, a missing keyword, or an empty value leaves serialNumber at 0. The range
        // check below then rejects it with 2013.
        if (hostid != null)
        {
            String stringPart = hostid.trim();

            // Both keywords are accepted on input, but toString always writes DISK_SERIAL_NUM.
            if ((stringPart.startsWith("DISK_SERIAL_NUM=")) ||
               (stringPart.startsWith("VSN=")))
            {
                int equalsPos = stringPart.indexOf("=");
                stringPart = stringPart.substring(equalsPos + 1);

                if (stringPart.length() > 0)
                {
                    try
                    {
                        // The value is read as hexadecimal. For example, "0015ad4d" gives 1420621.
                        serialNumber = Long.parseLong(stringPart, 16);
                    }
                    catch (NumberFormatException nfe)
                    {
                        throw new FlexlmException(-503, 2019);
                    }
                }
            }
        }

        // the value must be a non-zero 32-bit unsigned number
        if ((serialNumber <= 0) || (serialNumber >= 4294967296L))
        {
            throw new FlexlmException(-503, 2013);
        }
    }



    /**
     * Create another instance of this type of HostId object.
     *
     * @param hostid a String, in the form "keyword=value", containing
     * hostid details.
     */

    public HostId createNew(String hostid)
        throws FlexlmException {
            return new DiskSerialId(hostid);
        }

    /**
     *
     * @return true If this hostid matches the actual hostid of the system
     */

    public boolean isCurrentHost ()
    {
        // This id never reports itself as the current host, and getCurrentHostIds returns null.
        return false;
    }

    /**
     * Returns an array of HostIds that represents the actual hostids of this system.
     *
     * @return an array of current host HostIds
     */

    public HostId[] getCurrentHostIds ()
    {
        return null;
    }


    public String getKeyword()
    {
        return HOSTID_DISK_SN_KEYWORD;
    }

    public int getType()
    {
        return 11;
    }

    public int getCryptCode()
    {
        return 2014517884;
    }

    public String toString()
    {
        return(getKeyword() + "=" + Long.toString(serialNumber,16));
    }

    /**
     * Returns the disk serial number.
     *
     * @return  the disk serial number
     */

    public Object getValue()
    {
        // Narrowing to int makes serials of 0x80000000 and above negative. compareValueTo
        // therefore orders them below smaller serials.
        return new Integer((int)serialNumber);
    }

    /**
     * Standard compareValueTo method.
     *
     * @param   other Object
     * @return <0 if this HostId is less than others
     * @return =0 if this HostId is equal to the other
     * @return >0 if this Hostid is greater than others
     */
    protected int compareValueTo(Object other)
    {
        // The other value must be an Integer, as produced by getValue.
        long hisvalue = ((Integer)other).longValue();
        long myvalue  = ((Integer)getValue()).longValue();

        if (myvalue < hisvalue)
        {
            return -1;
        }
        else if (myvalue > hisvalue)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }
}
