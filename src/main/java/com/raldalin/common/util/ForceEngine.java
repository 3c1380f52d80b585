/*
 * The startup hook brings up the exception messages, PureSystem, the PureFactory bean container
 * and FileFactory in that order. Shutdown stops them in reverse, so each part outlives those
 * started after it.
 */
package com.raldalin.common.util;

import com.raldalin.common.exception.PureException;
import com.raldalin.common.exception.PureExceptionMsgHelper;
import com.raldalin.common.fileserver.FileFactory;
import com.raldalin.util.runtime.engine.EngineBase;

public class ForceEngine extends EngineBase
{
  protected void doStartup() throws PureException
  {
    PureExceptionMsgHelper.startup();
    PureSystem.startup();
    PureFactory.startup();
    FileFactory.startup();
  }

  protected void doShutdown()
  {
    FileFactory.shutdown();
    PureFactory.shutdown();
    PureSystem.shutdown();
    PureExceptionMsgHelper.shutdown();
  }

}
