/*
 * Base Struts2 action offering the servlet request and response, typed parameter readers, and
 * reflective copying of request parameters into a model. The readers store each value back as a
 * request attribute named "par_" plus the parameter name.
 */
package com.raldalin.common.struts2;

import com.opensymphony.xwork2.ActionSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.interceptor.RequestAware;

public class BaseAction extends ActionSupport implements RequestAware {
	/**
	 * Setter parameter types are tried in this order, and the index of the first match picks the
	 * conversion in copyValue.
	 */
	private static final Class[] methodParams = new Class[]{int.class, boolean.class, double.class, String.class};
	protected Logger log=Logger.getLogger(this.getClass());
	protected Map<String, Object> request=null;
	public void setRequest(Map<String, Object> request) {
		this.request=request;
	}
	protected HttpServletRequest getRequest(){
		return  ServletActionContext.getRequest();
	}
	protected HttpServletResponse getResponse(){
		return  ServletActionContext.getResponse();
	}
	protected void write(String content){
		try {
			getResponse().setCharacterEncoding("utf-8");
		
			getResponse().getWriter().print(content);
			getResponse().getWriter().close();
		} catch (Exception e) {
			log.error("往客户都输出信息出现异常:"+e.toString());
		}
	}
	/**
	 * A missing or non-numeric parameter makes parseInt throw, so the default is returned without
	 * setting the attribute.
	 */
	protected int getIntParameter(String parName,int defaultNum){
		try {
			int par=Integer.parseInt(getRequest().getParameter(parName));
			getRequest().setAttribute("par_"+parName, par);
			return par;
		} catch (NumberFormatException e) {
			return defaultNum;
		}
	}
	/**
	 * The attribute is always set: to the default if the parameter is missing, otherwise to the
	 * trimmed value.
	 */
	public String getStrParameter(String param,String defaultValue){
		String value = getRequest().getParameter(param);
		value =value==null ? defaultValue : value.trim();
		getRequest().setAttribute("par_"+param, value);
		return value;
	}
	
	/**
	 * For each field declared on cls, e.g. "age", looks for setAge declared on the model's own
	 * class and fills it from the parameter of that name. Fields without such a setter are
	 * skipped.
	 */
	public Object copyValue(Class cls,Object model,HttpServletRequest request){ 
		Field fie[] = cls.getDeclaredFields(); 
		for (int i = 0; i < fie.length; i++) { 
			String filedStr = fie[i].getName(); 
			String methodStr = "set" + filedStr.substring(0, 1).toUpperCase() 
					+ filedStr.substring(1); 
			Object value = null; 
			Method doMethod = null; 
			int k = -1; 
			for (int j = 0; j < methodParams.length; j++) { 
				try { 
					doMethod = model.getClass().getDeclaredMethod(methodStr,  
							methodParams[j]); 
					k = j; 
					break; 
				} catch (NoSuchMethodException e) { 
					continue; 
				} 
			} 
			if (doMethod == null) { 
				continue;
			} 
			switch (k) { 
				case 0:
					value = getIntParameter(filedStr,0);  
					break; 
				case 1: 
					// A boolean setter gets true only when the parameter parses to 1, so "true" or
					// a missing value gives false.
					value = (getIntParameter(filedStr,0) ==1)? true : false;
					break; 
				case 2: 
					try { 
						value =	Double.parseDouble(getRequest().getParameter(filedStr)); 
					} catch (Exception e) { 
						value = 0; 
					} 
					break; 
				case 3: 
					value = getStrParameter(filedStr, ""); 
					break; 
			} 
			try { 
				doMethod.invoke(model, new Object[]{value}); 
			} catch (Exception e) { 
				e.printStackTrace();
			} 
		} 
		return model; 
	}
}
