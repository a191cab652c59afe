/*
 * Calls operations of one SOAP 1.1 web service through ksoap2, and every public method builds its
 * request the same way. Each makes a SoapObject named after the operation with positional arg0,
 * arg1… properties, wraps it in an envelope whose header carries the authentication element from
 * getElementHeader, and makes a blocking HTTP call to the fixed endpoint. Each returns the first
 * property of the response body as a string, or null when the call throws or the body is not a
 * SoapObject. The methods share only the two static strings, and each call blocks its caller until
 * the service answers or fails.
 */
package com.ixvatra.wswx.utils;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 调用webService 工具类
 *
 */
public class WebServiceUtil {

	/**
	 * Namespace given to every operation's SoapObject, so all four operations are addressed in
	 * this one namespace.
	 */
	static String nameSpace = "http://service.webservice.platform.example/";
	static String endPoint = "http://203.0.113.10/webservice/WswxPlatformWebService?wsdl";

	/**
	 * set元素配置
	 * @return
	 */
	private static org.kxml2.kdom.Element[] getElementHeader(){
		org.kxml2.kdom.Element[] header = new org.kxml2.kdom.Element[1];
		header[0] = new org.kxml2.kdom.Element();
		header[0].setName("authentication");
		org.kxml2.kdom.Element systemID = new org.kxml2.kdom.Element();
		systemID.setName("systemID");
		systemID.addChild(org.kxml2.kdom.Node.TEXT, "1");
		header[0].addChild(org.kxml2.kdom.Node.ELEMENT, systemID);

		org.kxml2.kdom.Element userID = new org.kxml2.kdom.Element();
		userID.setName("userID");
		userID.addChild(org.kxml2.kdom.Node.TEXT, "test");
		header[0].addChild(org.kxml2.kdom.Node.ELEMENT, userID);

		org.kxml2.kdom.Element password = new org.kxml2.kdom.Element();
		password.setName("password");
		password.addChild(org.kxml2.kdom.Node.TEXT, "PASSWORD_PLACEHOLDER");
		header[0].addChild(org.kxml2.kdom.Node.ELEMENT, password);
		return header;
	}

	/**
	 * webService 请求接口
	 */
	public static String cardActive(String card,String number){
		String methodName = "cardActive"; //方法名称
		// The service sees only the names arg0 and arg1, so the order of the addProperty calls
		// decides which value goes where.
		SoapObject rpc = new SoapObject(nameSpace, methodName);
	    rpc.addProperty("arg0", card);
	    rpc.addProperty("arg1", number);
	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    org.kxml2.kdom.Element[] header = getElementHeader();
	    envelope.headerOut = header;
	    envelope.bodyOut = rpc;
	    // With dotNet false, ksoap2 uses its standard encoding rather than the .NET-style form for
	    // the body element and its parameters.
	    envelope.dotNet =false;
	    // setOutputSoapObject assigns bodyOut again, so this line and the one above set the same
	    // body.
	    envelope.setOutputSoapObject(rpc);
	    //envelope现在是一个内含部件的SOAP请求信息
	    HttpTransportSE se = new HttpTransportSE(endPoint);
	    try {
	        // A null SOAPAction is passed; any exception, including I/O and XML parsing failures,
	        // becomes a null result.
	        se.call(null, envelope);//调用
	    } catch (Exception e) {
	        e.printStackTrace();
	        return null;
	    }
	    //获取返回的数据
	    if (!(envelope.bodyIn instanceof SoapObject)) {
	        return null;
	    }
	    SoapObject object = (SoapObject) envelope.bodyIn;
	    //获取返回的结果
	    String result = object.getProperty(0).toString();
	    return result;
	}
	
	/**
	 * Same request shape as cardActive; only the operation name differs.
	 */
	public static String cardValidate(String card,String number){
		String methodName = "cardValidate"; //方法名称
		SoapObject rpc = new SoapObject(nameSpace, methodName);
	    rpc.addProperty("arg0", card);
	    rpc.addProperty("arg1", number);
	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    org.kxml2.kdom.Element[] header = getElementHeader();
	    envelope.headerOut = header;
	    envelope.bodyOut = rpc;
	    envelope.dotNet =false;
	    envelope.setOutputSoapObject(rpc);
	    //envelope现在是一个内含部件的SOAP请求信息
	    HttpTransportSE se = new HttpTransportSE(endPoint);
	    try {
	        se.call(null, envelope);//调用
	    } catch (Exception e) {
	        e.printStackTrace();
	        return null;
	    }
	    //获取返回的数据
	    if (!(envelope.bodyIn instanceof SoapObject)) {
	        return null;
	    }
	    SoapObject object = (SoapObject) envelope.bodyIn;
	    //获取返回的结果
	    String result = object.getProperty(0).toString();
	    return result;
	}
	
	/**
	 * Four positional arguments, the last being the raw photo bytes passed directly as a property
	 * value.
	 */
	public static String register(String first,String second,String third,byte[] photo){
		String methodName = "register"; //方法名称
		SoapObject rpc = new SoapObject(nameSpace, methodName);
	    rpc.addProperty("arg0", first);
	    rpc.addProperty("arg1", second);
	    rpc.addProperty("arg2", third);
	    rpc.addProperty("arg3", photo);
	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    org.kxml2.kdom.Element[] header = getElementHeader();
	    envelope.headerOut = header;
	    envelope.bodyOut = rpc;
	    envelope.dotNet =false;
	    envelope.setOutputSoapObject(rpc);
	    //envelope现在是一个内含部件的SOAP请求信息
	    HttpTransportSE se = new HttpTransportSE(endPoint);
	    try {
	        se.call(null, envelope);//调用
	    } catch (Exception e) {
	        e.printStackTrace();
	        return null;
	    }
	    //获取返回的数据
	    if (!(envelope.bodyIn instanceof SoapObject)) {
	        return null;
	    }
	    SoapObject object = (SoapObject) envelope.bodyIn;
	    //获取返回的结果
	    String result = object.getProperty(0).toString();
	    return result;
	}

	/**
	 * 获取校园Ip信息
	 */
	public static String showSchoolIp(String first,String second){
		String methodName = "showSchoolIp"; //方法名称
		SoapObject rpc = new SoapObject(nameSpace, methodName);
	    rpc.addProperty("arg0", first);
	    rpc.addProperty("arg1", second);
	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    org.kxml2.kdom.Element[] header = getElementHeader();
	    envelope.headerOut = header;
	    envelope.bodyOut = rpc;
	    envelope.dotNet =false;
	    envelope.setOutputSoapObject(rpc);
	    //envelope现在是一个内含部件的SOAP请求信息
	    HttpTransportSE se = new HttpTransportSE(endPoint);
	    try {
	        se.call(null, envelope);//调用
	    } catch (Exception e) {
	        e.printStackTrace();
	        return null;
	    }
	    //获取返回的数据
	    if (!(envelope.bodyIn instanceof SoapObject)) {
	        return null;
	    }
	    SoapObject object = (SoapObject) envelope.bodyIn;
	    //获取返回的结果
	    String result = object.getProperty(0).toString();
	    return result;
	}
	
}
