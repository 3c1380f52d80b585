/*
 * Describes one configured engine: its id, name, implementation class and whether a failed startup
 * may be ignored, read from and written to the attributes of an XML element. setType accepts only
 * classes implementing IEngine, which lets getEngine cast the instance it creates with the
 * no-argument constructor. Each bean creates at most one engine, lazily, through double-checked
 * locking on a volatile field.
 */
package com.raldalin.util.runtime.engine;

import com.raldalin.common.exception.PureException;
import com.raldalin.common.exception.PureRuntimeException;
import com.raldalin.util.xml.IXMLSupporter;
import com.raldalin.util.xml.XMLUtil;

import org.dom4j.Element;

/**
 * bean representing a engine.
 */
public class EngineBean implements IXMLSupporter {
	private String m_sId;
	private String m_sName;
	private Class m_type;

	/**
	 * When true, EngineServer logs this engine's startup failure and goes on starting the
	 * remaining engines.
	 */
	private boolean m_bIgnoreFailure;

	/**
	 * Volatile so that the unlocked first null check in getEngine sees a fully constructed engine
	 * published by another thread.
	 */
	volatile IEngine m_engine = null;

	public EngineBean() {
	}

	/**
	 * identity.
	 * 
	 * @return
	 */
	public String getId() {
		return m_sId;
	}

	public void setId(String _sId) {
		m_sId = _sId;
	}

	/**
	 * name.
	 * 
	 * @return
	 */
	public String getName() {
		return m_sName;
	}

	public void setName(String _sName) {
		m_sName = _sName;
	}

	/**
	 * class type.
	 * 
	 * @return
	 */
	public Class getType() {
		return m_type;
	}

	public void setType(Class _clazz) throws PureException {
		// A null class fails here with a NullPointerException rather than TYPE_MISMATCHED.
		if (!IEngine.class.isAssignableFrom(_clazz)) {
			throw new PureException(PureException.TYPE_MISMATCHED, _clazz.getName()
					+ " is not assignable from " + IEngine.class.getName());
		}
		m_type = _clazz;
	}

	public void setType(String _sClassName) throws PureException {
		Class clazz;
		try {
			// Any lookup failure, a null name included, is reported as CLASS_NOTFOUND and the
			// cause is not attached.
			clazz = Class.forName(_sClassName);
		} catch (Exception ex) {
			throw new PureException(PureException.CLASS_NOTFOUND, _sClassName);
		}
		setType(clazz);
	}

	/**
	 * ignore-failure.
	 * 
	 * @return
	 */
	public boolean isIgnoreFailure() {
		return m_bIgnoreFailure;
	}

	public void setIgnoreFailure(boolean _bIgnoreFailure) {
		m_bIgnoreFailure = _bIgnoreFailure;
	}

	/**
	 * get engine. create when necessary.
	 * 
	 * @return
	 */
	public IEngine getEngine(boolean _bCreateIfNecessary) {
		// With false, returns the existing engine or null and never creates one. EngineServer's
		// shutdown relies on this to skip engines that were never started.
		if (m_engine == null && _bCreateIfNecessary) // double lock
		{
			synchronized (this) {
				if (m_engine == null) {
					try {
						// Requires setType to have run first. Instantiation errors are wrapped in
						// an unchecked exception, so callers of this method see no checked
						// exception.
						m_engine = (IEngine) m_type.newInstance();
					} catch (Exception ex) {
						throw new PureRuntimeException(PureException.NEW_INSTANCE_ERROR, m_type.getName(), ex);
					}
				}
			}
		}
		return m_engine;
	}

	// -------------------- method --------------------

	/**
	 * to string.
	 */
	public String toString() {
		// Both toString and toXMLElement dereference m_type and fail when no type has been set.
		return "id=" + m_sId + ", name=" + m_sName + ", type=" + m_type.getName()
				+ ", ignore-failure=" + m_bIgnoreFailure;
	}

	/**
	 * dom element.
	 * 
	 * @param _element
	 * @throws PureException
	 */
	public void toXMLElement(Element _element) throws PureException {
		_element.addAttribute("id", m_sId);
		_element.addAttribute("name", m_sName);
		_element.addAttribute("type", m_type.getName());
		_element.addAttribute("ignore-failure", String.valueOf(m_bIgnoreFailure));
	}

	/**
	 * {@inheritDoc}
	 */
	public void fromXML(Element _element) throws PureException {
		setId(_element.attributeValue("id"));
		setName(_element.attributeValue("name"));
		// Id and name are already assigned when this throws, so a failed parse leaves the bean
		// partly filled.
		setType(_element.attributeValue("type"));
		// A missing ignore-failure attribute means failures are not ignored.
		setIgnoreFailure(XMLUtil.getAttributeValueAsBool(_element, "ignore-failure", false));
	}

}
