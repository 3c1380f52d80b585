/*
 * Runnable demonstration of the library that starts the EngineServer singleton and prints its
 * state and ForceEngine's. It then asks FileFactory for the next UP file name and its HTTP path,
 * converts a name to pinyin, and prints a PureException and a Spring bean's class. Startup comes
 * first because the file, error and bean calls rely on services the engines bring up, and shutdown
 * stops them again at the end.
 */
package com.raldalin.example;

import com.raldalin.common.exception.PureException;
import com.raldalin.common.fileserver.FileFactory;
import com.raldalin.common.spring.SpringContext;
import com.raldalin.util.pinyin.Name2PinyinUtil;
import com.raldalin.util.runtime.engine.EngineServer;

/**
 * The library's example: starts the engines from plugin/engines-plugin.xml, makes a few calls as a
 * caller does, and shuts down. Run with the README's example command.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		EngineServer server = EngineServer.getInstance();
		server.startup();
		System.out.println("engine server running: " + server.isRunning() + ", engines: " + server.getEngineBeans());
		System.out.println("ForceEngine running: " + server.getEngineBean("force").getEngine(false).isRunning());

		String sName = FileFactory.getInstance().getNextFileName("UP", "txt", true);
		System.out.println("next upload file: " + sName);
		System.out.println("its HTTP path: " + FileFactory.getInstance().mapHttpPath(sName));

		// The pattern prints the capitalized surname, a comma, then the given name joined and
		// capitalized, as in Ouyang, Xiu.
		System.out.println("欧阳修 in pinyin: " + Name2PinyinUtil.toPinyin("欧阳修").toString0("Srsr, Nmnm"));

		System.out.println("an error: " + new PureException(PureException.FILE_NOTFOUND, "example.txt"));

		System.out.println("bean springContext: " + SpringContext.getBean("springContext").getClass().getName());

		server.shutdown();
		System.out.println("engine server running: " + server.isRunning());
	}
}
