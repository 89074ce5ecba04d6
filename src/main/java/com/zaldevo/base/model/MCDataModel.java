package com.zaldevo.base.model;

/**
 * Base of every model that the services build from a server reply.
 */
public abstract class MCDataModel {

	/**
	 * Builds a new model from one reply item (JSON text or a JSON object; subclasses read
	 * data.toString()). Returns null when nothing can be built.
	 */
	public abstract MCDataModel modelWithData(Object data);

	public abstract String getId();
}
