package com.zaldevo.base.model;

/**
 * Extra data a service can attach to its result (MCServiceResult.setAddtionalData); subclasses
 * say what it holds.
 */
public class MCAdditionalData {
}
