package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.KeyProvider;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.Callback;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

public class Host
    implements Describable, Callback
{

    private LinkedList errors;
    private LinkedList features;
    private LinkedList options;
    private LinkedList servers;
    private LinkedList daemonEntries;
    private LinkedList refreshedEntries;
    private LinkedList includes;
    private LinkedList vendors;
    private LinkedList packages;
    private ArrayList entries;
    private String fileName;
    private boolean endFound;
    private KeyProvider context;
    private static final String lineSeparator;
    private static final String strings[];

    public Host(Reader reader, String fileName, KeyProvider context)
        throws IOException
    {
        this.context = context;
        this.fileName = fileName;
        parseLines(readLines(reader, fileName));
    }

    private static LinkedList readLines(Reader reader, String fileName)
        throws IOException
    {
        LinkedList list = new LinkedList();
        boolean flag = BaseFeature.strictMode;
        LineNumberReader lineNumberReader = new LineNumberReader(reader);
        do
        {
            ConfigContext configContext = new ConfigContext(lineNumberReader, fileName);
            if(!configContext.readNext())
                break;
            list.add(configContext);
            if(flag)
                break;
        } while(true);
        return list;
    }

    private void parseLines(LinkedList lines)
    {
        Entry entry;
        boolean flag = BaseFeature.strictMode;
        entries = new ArrayList();
        features = new LinkedList();
        options = new LinkedList();
        servers = new LinkedList();
        daemonEntries = new LinkedList();
        includes = new LinkedList();
        errors = new LinkedList();
        entries.ensureCapacity(lines.size());
        for(ListIterator listIterator = lines.listIterator(0); listIterator.hasNext();)
        {
            ConfigContext configContext = (ConfigContext)listIterator.next();
            entry = null;
            try
            {
                entry = createEntry(configContext);
                if(flag)
                    return;
            }
            catch(LicenseException ex)
            {
                errors.add(ex);
                entry = new PlainEntry(configContext);
            }
            entries.add(entry);
            classifyEntry(entry);
            if(flag)
                break;
        }

        applyLimits();
    }

    private void applyLimits()
    {
        boolean flag = BaseFeature.strictMode;
        if(features.size() <= 0 || options.size() <= 0)
            return;
        int port = ((ServerEntry)features.getFirst()).getPort();
        ListIterator listIterator = options.listIterator(0);
        while(listIterator.hasNext()) 
        {
            OptionEntry optionEntry = (OptionEntry)listIterator.next();
            optionEntry.setPort(port);
            if(flag)
                break;
        }
    }

    private Entry createEntry(ConfigContext line)
        throws LicenseException
    {
        int type = typeOf(line);
        Entry entry = null;
        switch(type)
        {
        case 1:
            entry = new ServerEntry(line, this, context);
            break;

        case 2:
            entry = new OptionEntry(line, this, context);
            break;

        case 3:
            entry = new LicenseFeature(line, this, context);
            break;

        case 4:
            entry = new Feature(line, this, context);
            break;

        case 5:
            entry = new FeatureMatcher(line, this, context);
            break;

        case 6:
            endFound = true;

        default:
            entry = new PlainEntry(line);
            break;
        }
        return entry;
    }

    private void classifyEntry(Entry entry)
    {
        boolean flag = BaseFeature.strictMode;
        if(entry instanceof ServerEntry)
        {
            features.add(entry);
            if(!flag)
                return;
        }
        if(entry instanceof OptionEntry)
        {
            options.add(entry);
            if(!flag)
                return;
        }
        if(entry instanceof LicenseFeature)
        {
            servers.add(entry);
            if(!flag)
                return;
        }
        if(entry instanceof FeatureMatcher)
        {
            includes.add(entry);
            if(!flag)
                return;
        }
        if(entry instanceof Feature)
            daemonEntries.add(entry);
    }

    protected int typeOf(ConfigContext line)
    {
        return line.getType();
    }

    public boolean refresh(boolean execute)
    {
        refreshedEntries = new LinkedList();
        packages = new LinkedList();
        vendors = new LinkedList();
        boolean flag = processEntries(refreshedEntries, daemonEntries, execute);
        flag |= processEntries(packages, servers, execute);
        flag |= processEntries(vendors, includes, execute);
        return flag;
    }

    public boolean refreshAll()
    {
        return refresh(true);
    }

    private boolean processEntries(LinkedList target, LinkedList source, boolean execute)
    {
        boolean flag = false;
        boolean flag1 = BaseFeature.strictMode;
        for(ListIterator listIterator = source.listIterator(0); listIterator.hasNext();)
        {
            Entry entry = (Entry)listIterator.next();
            try
            {
                if(flag1)
                    return execute;
                if(execute)
                    entry.execute();
                target.add(entry);
                flag = true;
            }
            catch(LicenseException ex)
            {
                errors.add(ex);
            }
            if(flag1)
                break;
        }

        return flag;
    }

    public LinkedList getErrors()
    {
        return errors;
    }

    public LinkedList getFeatures()
    {
        return features;
    }

    public LinkedList getOptions()
    {
        return options;
    }

    public LinkedList getDaemonEntries()
    {
        return daemonEntries;
    }

    public LinkedList getRefreshedEntries()
    {
        return refreshedEntries;
    }

    public LinkedList getIncludes()
    {
        return includes;
    }

    public LinkedList getVendors()
    {
        return vendors;
    }

    public LinkedList getServers()
    {
        return servers;
    }

    public LinkedList getPackages()
    {
        return packages;
    }

    public boolean isEndFound()
    {
        return endFound;
    }

    public Entry parseLine(String text)
        throws LicenseException
    {
        return insertLine(text, -1);
    }

    public void addEntry(Entry entry)
    {
        insertEntry(entry, -1);
    }

    private Entry insertLine(String text, int index)
        throws LicenseException
    {
        Entry entry = parseEntry(text);
        insertEntry(entry, index);
        return entry;
    }

    private void insertEntry(Entry entry, int index)
    {
        entries.ensureCapacity(entries.size() + 1);
        if(index < 0)
            index = entries.size();
        entries.add(index, entry);
        classifyEntry(entry);
        applyLimits();
    }

    public Entry parseEntry(String text)
        throws LicenseException
    {
        LinkedList lines = null;
        try
        {
            lines = readLines(new StringReader(text), null);
        }
        catch(IOException ioException)
        {
            throw new LicenseException(-30, 4058);
        }
        return createEntry((ConfigContext)lines.getFirst());
    }

    public void writeFile(String fileName)
        throws LicenseException
    {
        FileOutputStream outputStream = null;
        OutputStreamWriter writer = null;
        boolean flag = BaseFeature.strictMode;
        try
        {
            outputStream = new FileOutputStream(fileName);
        }
        catch(SecurityException ex)
        {
            throw new LicenseException(-528, 4054);
        }
        catch(FileNotFoundException ex)
        {
            throw new LicenseException(-528, 4055);
        }
        try
        {
            writer = new OutputStreamWriter(outputStream, strings[1]);
        }
        catch(UnsupportedEncodingException ex)
        {
            throw new RuntimeException(ex.getMessage());
        }
        for(ListIterator listIterator = entries.listIterator(0); listIterator.hasNext();)
        {
            Entry entry = (Entry)listIterator.next();
            String text = null;
            try
            {
                text = entry.getOriginalText();
                if(flag)
                    return;
                if(text == null || entry.isModified())
                    text = Entry.format(entry.toString()) + lineSeparator;
                writer.write(text, 0, text.length());
            }
            catch(IOException ex)
            {
                throw new LicenseException(-528, 4056);
            }
            if(flag)
                break;
        }

        try
        {
            writer.close();
        }
        catch(IOException ex)
        {
            throw new LicenseException(-528, 4057);
        }
    }

    public void save()
        throws LicenseException
    {
        writeFile(fileName);
    }

    public void removeEntry(Entry entry)
        throws LicenseException
    {
        boolean flag = BaseFeature.strictMode;
        int index = entries.indexOf(entry);
        if(index >= 0)
        {
            entries.remove(index);
            if(!flag)
                return;
        }
        throw new LicenseException(-5, 7026);
    }

    // Splits the packed data into length-prefixed chunks and decodes each one.
    static 
    {
        String decoded[] = new String[2];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        char chunkLength = '\u000e';
        int pos = -1;
        while(true)
        {
            pos++;
            String value = decode(92, toChars(data.substring(pos, pos + chunkLength)));
            decoded[count++] = value;
            if((pos += chunkLength) >= length)
                break;
            chunkLength = data.charAt(pos);
        }
        strings = decoded;
        lineSeparator = System.getProperty(strings[0]);
    }

    private static char[] toChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0xdb;
        return chars;
    }

    // XORs every character with the key and a mask that cycles over seven positions.
    private static String decode(int key, char chars[])
    {
        for(int i = 0; i < chars.length; i++)
        {
            int mask;
            switch(i % 7)
            {
            case 0:
                mask = 158;
                break;

            case 1:
                mask = 167;
                break;

            case 2:
                mask = 182;
                break;

            case 3:
                mask = 27;
                break;

            case 4:
                mask = 126;
                break;

            case 5:
                mask = 222;
                break;

            default:
                mask = 219;
                break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
