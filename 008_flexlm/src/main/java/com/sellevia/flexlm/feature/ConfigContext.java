package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.Callback;
import java.io.IOException;
import java.io.LineNumberReader;

public class ConfigContext extends BaseLine
    implements Callback, Named
{

    private static final String keywords[];

    protected ConfigContext(LineNumberReader lineNumberReader, String s)
        throws IOException
    {
        super(lineNumberReader, s);
        super.attach(this);
    }

    @Override
    public int classify(String line)
    {
        int lineType = 0;
        boolean som = BaseFeature.strictMode;
        line = line.trim();
        if(line.length() > 0)
        {
            line = line.replace('\t', ' ');
            if(line.startsWith(keywords[0]))
            {
                lineType = 1;
                if(!som)
                    return lineType;
            }
            if(line.startsWith(keywords[1]) || line.startsWith(keywords[14]) || line.startsWith(keywords[3]))
            {
                lineType = 2;
                if(!som)
                    return lineType;
            }
            if(line.startsWith(keywords[15]))
            {
                lineType = 3;
                if(!som)
                    return lineType;
            }
            if(line.startsWith(keywords[8]) || line.startsWith(keywords[6]))
            {
                lineType = 4;
                if(!som)
                    return lineType;
            }
            if(line.startsWith(keywords[10]))
            {
                lineType = 5;
                if(!som)
                    return lineType;
            }
            if(line.equals(keywords[5]) || line.startsWith(keywords[4]))
            {
                lineType = 6;
                if(!som)
                    return lineType;
            }
            if(line.startsWith(""))
            {
                lineType = 8;
                if(!som)
                    return lineType;
            }
            lineType = 0;
        }
        return lineType;
    }

    @Override
    public String getName()
    {
        String s;
        if(type == 1)
            s = keywords[12];
        else
        if(type == 2)
            s = keywords[9];
        else
        if(type == 3)
            s = keywords[2];
        else
        if(type == 4)
            s = keywords[11];
        else
        if(type == 6)
            s = keywords[5];
        else
        if(type == 0)
            s = keywords[13];
        else
            s = keywords[7] + type;
        return s;
    }

    // Decodes two packed data blocks of length-prefixed chunks, each block with its own key.
    static 
    {
        String decoded[] = new String[16];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        char chunkLength = '\u0007';
        int pos = -1;
outer:
        while(true)
        {
            int key = 105;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while(true)
            {
                String value = decode(key, toChars(chunk));
                switch(stage)
                {
                case 0:
                    decoded[count++] = value;
                    if((pos += chunkLength) < length)
                    {
                        chunkLength = data.charAt(pos);
                        break;
                    }
                    keywords = decoded;
                    break outer;

                default:
                    decoded[count++] = value;
                    if((pos += chunkLength) < length)
                    {
                        chunkLength = data.charAt(pos);
                        continue outer;
                    }
                    data = "";
                    length = "".length();
                    chunkLength = '\u0007';
                    pos = -1;
                    break;
                }
                key = 214;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    private static char[] toChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0xf0;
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
                mask = 30;
                break;

            case 1:
                mask = 9;
                break;

            case 2:
                mask = 33;
                break;

            case 3:
                mask = 237;
                break;

            case 4:
                mask = 231;
                break;

            case 5:
                mask = 207;
                break;

            default:
                mask = 240;
                break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
