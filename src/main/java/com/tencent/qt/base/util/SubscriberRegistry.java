/*
 * Keeps one shared registry, created lazily and stored under key 1 in a static map, holding a
 * Vector of subscribers. addSubscriber creates the registry on demand and appends, allowing
 * duplicates; removeSubscriber never creates one. The Vector synchronizes each add and remove.
 */
package com.tencent.qt.base.util;

import java.util.HashMap;
import java.util.Vector;

public final class SubscriberRegistry
{

    private static HashMap<Integer, SubscriberRegistry> instances = null;
    public Vector<Subscriber> subscribers = null;

    public static SubscriberRegistry getInstance()
    {
        if(instances == null)
        {
            instances = new HashMap<Integer, SubscriberRegistry>();
        }
        SubscriberRegistry instance = instances.get(1);
        if(instance == null)
        {
        	instance = new SubscriberRegistry();
            instances.put(1, instance);
        }
        return instance;
    }

    private SubscriberRegistry()
    {
        subscribers = new Vector<Subscriber>();
    }

    /**
     * Null is rejected with false; otherwise the result of Vector.add is returned, which is true.
     */
    public static boolean addSubscriber(Subscriber subscriber)
    {
        if(subscriber == null)
        {
            return false;
        }
        SubscriberRegistry registry;
        // Both branches reach the key-1 instance; the direct lookup just avoids calling
        // getInstance when the entry already exists.
        if(instances == null)
        {
        	registry = getInstance();
        } 
        else
        {
        	registry = instances.get(1);
            if(registry == null)
            {
            	registry = getInstance();
            }
        }
        return registry.subscribers.add(subscriber);
    }

    /**
     * Returns false only when no map exists yet. A missing entry or an empty list returns true
     * even though nothing was removed; otherwise the result says whether the subscriber was found.
     */
    public static boolean removeSubscriber(Subscriber subscriber)
    {
        if(instances == null)
        {
            return false;
        }
        SubscriberRegistry registry = instances.get(1);
        if(registry != null && registry.subscribers != null && !registry.subscribers.isEmpty())
        {
            return registry.subscribers.remove(subscriber);
        } else
        {
            return true;
        }
    }
    
}
