package com.bralador.pqbos.model;

/**
 * An event that the document hands to its activity.
 */
public class ModelEvent
{
	private ModelEventType m_eType;

	public ModelEvent( Object objSource, ModelEventType eType )
	{
		m_eType = eType;
	}

	public ModelEventType getType()
	{
		return m_eType;
	}
}
