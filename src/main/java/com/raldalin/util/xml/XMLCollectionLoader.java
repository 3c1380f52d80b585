/*
 * Turns a list of dom4j elements into values and gives each one, with its element name, to a
 * Keeper that stores it in a list, map or container. `load` checks the item class once, then walks
 * the elements in order. With a null class it takes each element's text. Otherwise it builds a new
 * instance through the no-argument constructor and fills it by calling `fromXML`. The public
 * wrappers differ only in which Keeper they create, and the Properties variants always pass a null
 * class.
 */
package com.raldalin.util.xml;

import com.raldalin.common.container.IContainer;
import com.raldalin.common.exception.PureException;
import com.raldalin.util.object.IHaveKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.dom4j.Element;

/**
 *  集合对象的 XML 数据装载器
 */
public class XMLCollectionLoader {
	/**
	 * Only the static methods are meant to be used, so the private constructor blocks instances.
	 */
	private XMLCollectionLoader() {};

	/**
	 * Receives every loaded value together with its element name; each subclass decides whether
	 * the name matters.
	 */
	public static abstract class Keeper{
		public abstract void put(String _xmlName, Object _oValue);
	}
	
	public static class ListKeeper extends Keeper{
		private List m_list;
		public ListKeeper(List _list){
			m_list = _list;
		}
		
		public void put(String _xmlName, Object _oValue) {
			// The name is ignored, so list order follows element order and duplicate names are all
			// kept.
			m_list.add(_oValue);
		}
	}	
	
	public static class MapKeeper extends Keeper{
		private Map m_map;
		public MapKeeper(Map _map){
			m_map = _map;
		}
		
		public void put(String _xmlName, Object _oValue) {
			// The element name is the key, so a later element with the same name replaces an
			// earlier one.
			m_map.put(_xmlName, _oValue);
		}
	}	
	
	public static class IContainerKeeper extends Keeper{
		private IContainer m_container;
		public IContainerKeeper(IContainer _container){
			m_container = _container;
		}

		public void put(String _xmlName, Object _oValue) {
			// The name is ignored and each value must implement IHaveKey, otherwise the cast
			// throws ClassCastException.
			m_container.put((IHaveKey)_oValue);
		}
	}
	
	
	/**
	 * 
	 * @param _xmlElements IXMLSupporter 集合. 如果 _itemClass 为 null, 则直接将Text内容转换成 String
	 * @param _itemClass IXMLSupporter的子类
	 * @param _keeper
	 * @throws Exception 
	 */
	public static void load(final List _xmlElements
			, final Class _itemClass
			, final Keeper _keeper
	)throws Exception{
		// Checked before the loop, so a mismatched class fails before anything reaches the keeper.
		if(_itemClass != null && !IXMLSupporter.class.isAssignableFrom(_itemClass))
			throw new PureException(PureException.TYPE_MISMATCHED, "item class "+_itemClass.getName()+ " must have implemented the interface IXMLSupporter!");
	
				int nSize = _xmlElements.size();
				for(int i=0; i < nSize; i++){
					Element item = (Element)_xmlElements.get(i);
					String sName = item.getName();
					Object oValue;
					if(_itemClass == null){
						oValue = item.getText();
					}else{
						// The item class needs an accessible no-argument constructor, or
						// newInstance throws.
						oValue = _itemClass.newInstance();
						((IXMLSupporter)oValue).fromXML(item);						
					}
					// For example, `<host>db1</host>` loaded with a null class gives the keeper
					// the name "host" and the value "db1".
					_keeper.put(sName, oValue);
				}
			
	}
	
	public static List loadList(final List _xmlElements
			,final Class _itemClass
	) throws Exception{
		List list = new ArrayList();
		load(_xmlElements, _itemClass, new ListKeeper(list));
		return list;
	}
	
	public static void load2List(
			final List _xmlElements
			, final Class _itemClass
			, final List _list
	) throws Exception{
		load(_xmlElements, _itemClass, new ListKeeper(_list));
	}
	
	public static Properties loadProperties(final List _xmlElements) throws Exception{
		Properties properties = new Properties();
		load(_xmlElements, null, new MapKeeper(properties));
		return properties;		
	}
	
	public static void load2Properties(final List _xmlElements, Properties _properties) throws Exception{
		load(_xmlElements, null, new MapKeeper(_properties));
	}	
	
	public static void load2Map(final List _xmlElements
			, final Class _itemClass
			, final Map _map
	) throws Exception{
		load(_xmlElements, _itemClass, new MapKeeper(_map));
	}
	
	public static void load2IContainer(
			final List _xmlElements
			, final Class _itemClass
			, final IContainer _container
	) throws Exception{
		load(_xmlElements, _itemClass, new IContainerKeeper(_container));
	}	
}
