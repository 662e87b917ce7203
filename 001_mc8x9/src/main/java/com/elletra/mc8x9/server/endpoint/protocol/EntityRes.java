/*
 * Protocol message whose cmd is fixed to "entities" by the constructor and whose entity list stays
 * null until setEntities is called.
 */
package com.elletra.mc8x9.server.endpoint.protocol;

import com.elletra.mc8x9.server.endpoint.values.EntityVal;

import java.util.List;

public class EntityRes extends BaseProtocol {
	List<EntityVal> entities;
	
	public EntityRes()
	{
		cmd = "entities";
	}

	public List<EntityVal> getEntities() {
		return entities;
	}

	public void setEntities(List<EntityVal> entities) {
		this.entities = entities;
	}
}
