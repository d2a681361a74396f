/*
 * Caches supervisory device references mapped to their class IDs, filled from a navigation-view
 * request on the "Hardware" tree. The single instance loads itself when getInstance first creates
 * it, picking the config or online load by the current service mode. lookUpClassId answers from
 * the map and, on a miss, clears and reloads once before returning -1.
 */
package com.rennovio.metasys;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SupervisoryDeviceClassIdCache
{
    /**
     * Config mode fetches two levels and caches grandchildren; online mode fetches one level and
     * caches the root's children.
     */
    private static int GET_NAV_VIEW_DEPTH_CONFIG = 2;

    private static int GET_NAV_VIEW_DEPTH_ONLINE = 1;
	
	private static SupervisoryDeviceClassIdCache instance;
	
	private static Logger logger = LogManager.getLogger(SupervisoryDeviceClassIdCache.class);
    
	/**
	 * Keys are node reference strings and values their class IDs; ConcurrentHashMap throws
	 * NullPointerException if a node's reference is null.
	 */
	private ConcurrentHashMap<String, Integer> cache;
	
	public static SupervisoryDeviceClassIdCache getInstance()
	{
		if(null == instance)
		{
			instance = new SupervisoryDeviceClassIdCache();
		}
		return instance;
	}
	
	private SupervisoryDeviceClassIdCache()
	{
		cache = new ConcurrentHashMap<String, Integer>();
		// The load runs eagerly, so the first getInstance call performs the web-service request.
		loadCache();
	}
	
	public void clearCache()
    {
        cache.clear();
    }
	
	private void loadCache()
	{
		logger.debug("Load cache for SupervisoryDeviceClassIdCache.");
		// The mode is read at every load, so a reload after a mode change follows the new mode.
		if(MetasysProperties.serviceModeIsConfig())
			loadCacheConfig();
		else
			loadCacheOnline();
	}

	private void loadCacheConfig() {
		try
		{
			Node rootNode = ItemMonitoringAndCommandingWS.getNavView("", "Hardware", 52, GET_NAV_VIEW_DEPTH_CONFIG, false, -1, "");
			if (rootNode == null) {
				return;
			}

			Collection<Node> childNodes = rootNode.getNode();
			for (Node cdn : childNodes) {
				// Children with class ID 176 or 2004 are skipped along with all their
				// grandchildren; below, grandchildren with 176 are skipped too.
				if (cdn.getClassId() == 176 || cdn.getClassId() == 2004) {
					continue;
				}

				Collection<Node> grandChildNodes = cdn.getNode();
				for (Node gcn : grandChildNodes) {
					if (gcn.getClassId() == 176) {
						continue;
					}

					cache.put(gcn.getReference(), gcn.getClassId());
				}
			}
		} catch (CommandExecutionException e1) {
			// A failed request is only logged, keeping any entries already put, so later lookups
			// of missing references return -1.
			logger.error("Error calling getNavView for SupervisoryDeviceClassIdCache");
		}
	}

	private void loadCacheOnline() {
		try {
			Node rootNode = ItemMonitoringAndCommandingWS.getNavView("", "Hardware", 52, GET_NAV_VIEW_DEPTH_ONLINE, false, -1, "");
			// As in the config path, a null root node leaves the cache empty.
			if (rootNode == null) {
				return;
			}
			Collection<Node> childNodes = rootNode.getNode();
			for (Node cdn : childNodes) {
				if (cdn.getClassId() == 176) {
					continue;
				}

				cache.put(cdn.getReference(), cdn.getClassId());
			}
		} catch (CommandExecutionException e1) {
			logger.error("Error calling getNavView for SupervisoryDeviceClassIdCache");
		}
	}

	public int lookUpClassId(String supervisoryDeviceReferenceIn) {
		if (cache.containsKey(supervisoryDeviceReferenceIn)) {
			return cache.get(supervisoryDeviceReferenceIn);
		} else {
			// Each miss clears the whole map and repeats the web-service request, so other readers
			// briefly see an empty cache.
			cache.clear();
			loadCache();
			if (cache.containsKey(supervisoryDeviceReferenceIn)) {
				return cache.get(supervisoryDeviceReferenceIn);
			}
		}

		logger.error("Trying to lookup device that does not exist.");
		// Callers must check for -1, which means the reference was absent even after a reload.
		return -1;
	}
}
