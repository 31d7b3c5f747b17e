package com.tencent.qt.base.util;

import java.util.HashMap;
import java.util.Vector;

/**
 * One shared registry, kept in the map under key 1 and created on first use by any of the static
 * methods.
 */
public final class SubscriberRegistry
{

    private static HashMap<Integer, SubscriberRegistry> instances = null;
    public Vector<Subscriber> subscribers = null;

    /**
     * Creates the map and the key-1 entry on first call. Later calls return the same instance.
     */
    public static SubscriberRegistry getInstance()
    {
        if(instances == null)
        {
            instances = new HashMap<Integer, SubscriberRegistry>();
        }
        SubscriberRegistry instance = instances.get(Integer.valueOf(1));
        if(instance == null)
        {
        	instance = new SubscriberRegistry();
            instances.put(Integer.valueOf(1), instance);
        }
        return instance;
    }

    private SubscriberRegistry()
    {
        subscribers = new Vector<Subscriber>();
    }

    /**
     * A null subscriber is rejected with false. Vector.add does not check for duplicates, so
     * adding the same subscriber twice stores it twice.
     */
    public static boolean addSubscriber(Subscriber subscriber)
    {
        if(subscriber == null)
        {
            return false;
        }
        boolean flag;
        SubscriberRegistry free_subscriber_regist;
        if(instances == null)
        {
        	free_subscriber_regist = getInstance();
        } 
        else
        {
        	free_subscriber_regist = instances.get(1);
            if(free_subscriber_regist == null)
            {
            	free_subscriber_regist = getInstance();
            }
        }
        flag = free_subscriber_regist.subscribers.add(subscriber);
        return flag;
    }

    /**
     * Returns false only when no registry was ever created. Returns true when the registry or its
     * list is empty, although nothing was removed.
     */
    public static boolean removeSubscriber(Subscriber subscriber)
    {
        if(instances == null)
        {
            return false;
        }
        SubscriberRegistry free_subscriber_regist = instances.get(Integer.valueOf(1));
        if(free_subscriber_regist != null && free_subscriber_regist.subscribers != null && !free_subscriber_regist.subscribers.isEmpty())
        {
            return free_subscriber_regist.subscribers.remove(subscriber);
        } else
        {
            return true;
        }
    }
    
}
