/*
 * Logger implementation in which every method, setPath included, does nothing, so plugging it in
 * silences all logging routed through the logger interface.
 */
package basic.debug;

import com.nornezo.module.log.ILogger;

public class EmptyLogLever implements ILogger {

    @Override
    public void setPath(String path) {

    }

    @Override
    public void v(String tag, String msg) {

    }

    @Override
    public void d(String tag, String msg) {

    }

    @Override
    public void i(String tag, String msg) {

    }

    @Override
    public void w(String tag, String msg) {

    }

    @Override
    public void e(String tag, String msg) {

    }
}
