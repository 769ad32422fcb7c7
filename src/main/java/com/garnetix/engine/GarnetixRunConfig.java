/*
 * initFromXML is the only way to build a config and the only writer of its map. The getters then
 * read values by name, and AppController wraps the config to serve appId, channelId and other
 * settings.
 */
package com.garnetix.engine;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.garnetix.R;
import com.garnetix.utils.Logger;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's settings: the attributes of the root element of res/xml/garnetix_config.xml.
 */
public class GarnetixRunConfig
{
    private final Context context;
    private final Map<String, String> attributes = new HashMap<String, String>();

    private GarnetixRunConfig( Context context )
    {
        this.context = context;
    }

    public static GarnetixRunConfig initFromXML( Context context )
    {
        GarnetixRunConfig config = new GarnetixRunConfig( context );
        XmlResourceParser parser = context.getResources().getXml( R.xml.garnetix_config );
        try
        {
            // Skips everything before the first start tag, so only that element's attributes are
            // read and child elements never are.
            while ( parser.next() != XmlPullParser.START_TAG )
            {
            }
            for ( int i = 0; i < parser.getAttributeCount(); i++ )
            {
                config.attributes.put( parser.getAttributeName( i ), parser.getAttributeValue( i ) );
            }
        }
        catch ( Exception e )
        {
            // Any parse failure is logged, and the config is still returned with the attributes
            // read so far, which may be none.
            Logger.logException( "GarnetixRunConfig", e );
        }
        finally
        {
            parser.close();
        }
        return config;
    }

    public Context getContext()
    {
        return context;
    }

    public String getExtraAttribute( String name )
    {
        // Null for any name the element did not carry; a repeated name keeps the last value put.
        return attributes.get( name );
    }

    public boolean enableCheckVersion()
    {
        // Exact, case-sensitive match: "true" enables the check, while "TRUE", any other value or
        // a missing attribute gives false.
        return "true".equals( attributes.get( "checkVersion" ) );
    }
}
