package com.bralador.pqbos.model;

/**
 * Kinds of model events.
 */
public enum ModelEventType
{
	LOGIN_AGAIN
}
