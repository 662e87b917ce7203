/*
 * Exposes item and block maps keyed by string, plus precomputed JSON and typings text.
 */
package com.elletra.mc8x9;

import com.elletra.mc8x9.interfaces.IItem;

import java.util.Map;

public interface IRegistries {
	Map<String, IItem> items();
	
	Map<String, IItem> blocks();
	
	String itemsWithSubsJson();
	
	String itemsWithSubsTypings();
	
	String entitiesTypings();
	
	String blocksTypings();
}
