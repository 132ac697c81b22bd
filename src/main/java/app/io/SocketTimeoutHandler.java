/*
 * Closes a socket when its watchdog times out, and builds the exception that callers throw for a
 * timeout. Close failures are logged rather than propagated.
 */
package app.io;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class SocketTimeoutHandler extends TimeoutWatchdog {
    public final Socket socket;

    public SocketTimeoutHandler(Socket socket) {
        this.socket = socket;
    }

    @Override
    public final void timedOut() {
        Socket socket = this.socket;
        Logger logger = LoggerHolder.logger;
        try {
            socket.close();
        } catch (Exception e) {
            Exception error = e;
            logger.log(Level.WARNING, "Failed to close timed out socket " + socket, error);
        } catch (AssertionError e) {
            // An AssertionError is rethrown unless a.a_2.F accepts it; accepted ones are logged
            // like ordinary close failures.
            if (!a.a_2.F(e)) {
                throw e;
            }

            Logger fallbackLogger = LoggerHolder.logger;
            Level level = Level.WARNING;
            StringBuilder message = (new StringBuilder()).append("Failed to close timed out socket ");
            Socket timedOutSocket = this.socket;
            fallbackLogger.log(level, message.append(timedOutSocket).toString(), (Throwable) e);
        }

    }

    /**
     * Always returns a SocketTimeoutException with message "timeout"; a non-null cause is attached
     * with initCause, and a null one leaves the cause unset.
     */
    public final IOException newTimeoutException(IOException cause) {
        SocketTimeoutException exception = new SocketTimeoutException("timeout");
        if (cause != null) {
            exception.initCause((Throwable) cause);
        }

        return (IOException) exception;
    }
}
