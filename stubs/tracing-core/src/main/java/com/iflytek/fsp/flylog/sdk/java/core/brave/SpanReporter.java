/* Replaces the missing tracing SDK core: a small working stand-in written from the plug-ins' calls. */
package com.iflytek.fsp.flylog.sdk.java.core.brave;

import com.iflytek.fsp.flylog.sdk.java.core.brave.model.SpanModel;
import com.iflytek.fsp.flylog.sdk.java.core.brave.utils.StringUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reports each finished span as one JSON line on the "flylog.span" logger, and hands it to every
 * observer.
 */
public class SpanReporter {

    private static final Logger LOGGER = LoggerFactory.getLogger("flylog.span");

    private final List<Consumer<SpanModel>> observers = new CopyOnWriteArrayList<>();

    public void addObserver(Consumer<SpanModel> observer) {
        observers.add(observer);
    }

    public void removeObserver(Consumer<SpanModel> observer) {
        observers.remove(observer);
    }

    public void report(SpanModel span) {
        span.setFinishTime(System.currentTimeMillis());
        LOGGER.info(StringUtil.toJson(span));
        for (Consumer<SpanModel> observer : observers) {
            observer.accept(span);
        }
    }
}
