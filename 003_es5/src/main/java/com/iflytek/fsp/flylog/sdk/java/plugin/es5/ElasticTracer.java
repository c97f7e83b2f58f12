/*
 * Turns one Elasticsearch execute call into a client span on the shared ClientTracer. beginTrace
 * opens the span and records the first transport address. It then sends a JSON summary of the
 * request arguments and marks the client as sent. afterThrowing adds the error to that same span.
 * endTrace lets an optional interceptor keep or discard the span. Callers must run beginTrace,
 * then afterThrowing if the call failed, then endTrace.
 */
package com.iflytek.fsp.flylog.sdk.java.plugin.es5;

import com.iflytek.fsp.flylog.sdk.java.core.brave.model.Address;
import com.iflytek.fsp.flylog.sdk.java.core.brave.plugin.base.PluginInterceptor;
import com.iflytek.fsp.flylog.sdk.java.core.brave.plugin.base.SpanInterceptor;
import com.iflytek.fsp.flylog.sdk.java.core.brave.tracer.ClientTracer;
import com.iflytek.fsp.flylog.sdk.java.core.brave.utils.StringUtil;
import com.iflytek.fsp.flylog.sdk.java.core.brave.utils.Utils;
import com.iflytek.fsp.flylog.sdk.java.logger.config.Config;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elasticsearch.action.bulk.BulkRequest;
import org.elasticsearch.action.delete.DeleteRequest;
import org.elasticsearch.action.get.GetRequest;
import org.elasticsearch.action.index.IndexRequest;
import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.action.update.UpdateRequest;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.transport.TransportAddress;
import org.elasticsearch.transport.TransportRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElasticTracer {

    private static final Logger logger = LoggerFactory.getLogger(ElasticTracer.class);

    private ClientTracer clientTracer;


    /**
     * ip and port are kept between calls, so when a client has no transport addresses the span
     * reuses the last address seen, or null and 0 if none was ever seen. beginTrace is
     * synchronized, so a concurrent call cannot change them between the write and the read.
     */
    private String ip;

    private int port;

    public ElasticTracer(ClientTracer clientTracer) {
        this.clientTracer = clientTracer;
    }


    public synchronized void beginTrace(String methodName, Object[] objects, Object client) {

        // The span starts before the summary is built, so the submit calls below and setClientSent
        // attach to it even if summarizing fails.
        clientTracer.startNewSpan(methodName);
        if (client instanceof TransportClient) {
            TransportAddress transport = null;
            if (((TransportClient) client).transportAddresses() != null && !((TransportClient) client).transportAddresses().isEmpty()) {
                // Only the first configured address is recorded.
                transport = ((TransportClient) client).transportAddresses().get(0);
            }
            if (transport != null) {
                ip = transport.getAddress();
                port = transport.getPort();
            }
        }

        try {
            // list holds one map per bulk item, and param merges every other request. A second
            // request in the arguments overwrites the keys of the first.
            List<Map> list = new ArrayList<>();
            Map<String, Object> param = new HashMap<>();
            for (Object object : objects) {
                // Only request arguments are summarized; listeners and other arguments are
                // ignored.
                if (object instanceof TransportRequest) {
                    if (object instanceof IndexRequest) {
                        IndexRequest request = (IndexRequest) object;
                        // A null or empty index, type or id is stored as "", so the key is always
                        // present.
                        param.put("index", StringUtil.isEmpty(request.index()) ? "" : request.index());
                        param.put("type", StringUtil.isEmpty(request.type()) ? "" : request.type());
                        param.put("id", StringUtil.isEmpty(request.id()) ? "" : request.id());
                        // Source fields are merged after index, type and id, so a source field
                        // with the same name replaces them. "method" is written last and always
                        // wins. For example, source {"id":"7"} with request id "1" gives id "7"
                        // and method "add".
                        if (request.source() != null)
                        param.putAll(request.sourceAsMap());
                        param.put("method", "add");
                    } else if (object instanceof DeleteRequest) {
                        DeleteRequest request = (DeleteRequest) object;
                        param.put("index", StringUtil.isEmpty(request.index()) ? "" : request.index());
                        param.put("type", StringUtil.isEmpty(request.type()) ? "" : request.type());
                        param.put("id", StringUtil.isEmpty(request.id()) ? "" : request.id());
                        param.put("method", "delete");
                    } else if (object instanceof UpdateRequest) {
                        UpdateRequest request = (UpdateRequest) object;
                        param.put("index", StringUtil.isEmpty(request.index()) ? "" : request.index());
                        param.put("type", StringUtil.isEmpty(request.type()) ? "" : request.type());
                        param.put("id", StringUtil.isEmpty(request.id()) ? "" : request.id());
                        // Only the partial doc of an update is recorded, not any script.
                        if (request.doc() != null && request.doc().source() != null)
                        param.putAll(request.doc().sourceAsMap());
                        param.put("method", "update");
                    } else if (object instanceof GetRequest) {
                        GetRequest request = (GetRequest) object;
                        param.put("index", StringUtil.isEmpty(request.index()) ? "" : request.index());
                        param.put("type", StringUtil.isEmpty(request.type()) ? "" : request.type());
                        param.put("id", StringUtil.isEmpty(request.id()) ? "" : request.id());
                        param.put("method", "search");
                    } else if (object instanceof SearchRequest) {
                        SearchRequest searchRequest = (SearchRequest) object;
                        // The indices and types arrays are stored as is and serialized by toJson.
                        param.put("index", searchRequest.indices());
                        param.put("type", searchRequest.types());
                        // The query text is flattened to one line: newlines become spaces and runs
                        // of spaces shrink to one.
                        String str = searchRequest.source().query().toString();
                        str = StringUtil.convertNewLine2Space(str);
                        str = StringUtil.convertMutilSpace2Space(str);
                        param.put("query", StringUtil.convertNewLine2Space(str));
                        param.put("method", "search");
                    } else if (object instanceof BulkRequest) {
                        BulkRequest bulkRequest = (BulkRequest) object;
                        List requests = bulkRequest.requests();
                        // Each bulk item gets its own map tagged "Bulk". An item of any other kind
                        // yields a map holding only the method.
                        for (Object request : requests) {
                            Map<String, Object> parameter = new HashMap<>();
                            parameter.put("method", "Bulk");
                            if (request instanceof UpdateRequest) {
                                UpdateRequest req = (UpdateRequest) request;
                                parameter.put("index", StringUtil.isEmpty(req.index()) ? "" : req.index());
                                parameter.put("type", StringUtil.isEmpty(req.type()) ? "" : req.type());
                                parameter.put("id", StringUtil.isEmpty(req.id()) ? "" : req.id());
                                if (req.doc() != null && req.doc().source() != null)
                                parameter.putAll(req.doc().sourceAsMap());
                            } else if (request instanceof IndexRequest) {
                                IndexRequest index = (IndexRequest) request;
                                parameter.put("index", StringUtil.isEmpty(index.index()) ? "" : index.index());
                                parameter.put("type", StringUtil.isEmpty(index.type()) ? "" : index.type());
                                parameter.put("id", StringUtil.isEmpty(index.id()) ? "" : index.id());
                                parameter.putAll(index.sourceAsMap());
                            } else if (request instanceof DeleteRequest) {
                                DeleteRequest del = (DeleteRequest) request;
                                parameter.put("index", StringUtil.isEmpty(del.index()) ? "" : del.index());
                                parameter.put("type", StringUtil.isEmpty(del.type()) ? "" : del.type());
                                parameter.put("id", StringUtil.isEmpty(del.id()) ? "" : del.id());
                            }
                            list.add(parameter);
                        }
                    } else {
                        // Other request types are stored under their class name, with the whole
                        // request as JSON.
                        param.put(object.getClass().getName(), StringUtil.toJson(object));
                    }
                }
            }
            clientTracer.submitType("elastic");
            String str = null;
            // Once any bulk item is found, only the list is sent and param is dropped. For
            // example, a bulk of two index requests sends a JSON array of two maps. An empty bulk
            // leaves the list empty, so param is sent.
            if (!list.isEmpty())
                str = StringUtil.toJson(list);
            else {
                str = StringUtil.toJson(param);
            }
            clientTracer.submitParam(str);
        } catch (Exception e) {
            // A failure while summarizing is only logged at debug level and not rethrown, so the
            // Elasticsearch call goes on.
            logger.debug("tracer error", e);
        } finally {
            // This runs even after such a failure, so client-sent is recorded with whatever ip and
            // port are known.
            Address address = new Address("elastic", Config.getConfig().getPlatform(), ip, port, "third");
            clientTracer.setClientSent(address);
        }
    }


    public void afterThrowing(Throwable e) {
        // A reflective wrapper is unwrapped, so the message and stack come from the exception the
        // target actually threw.
        if (e instanceof InvocationTargetException) {
            InvocationTargetException invocationTargetException = (InvocationTargetException) e;
            clientTracer.submitError(invocationTargetException.getTargetException().getMessage());
            clientTracer.submitErrorStack(Utils.getErrorStack(invocationTargetException.getTargetException()));
        } else {
            clientTracer.submitError(e.getMessage());
            clientTracer.submitErrorStack(Utils.getErrorStack(e));
        }
    }

    public void endTrace() {
        // An interceptor registered under "plugin.es5" decides the span's fate. true completes it
        // with client-received, and false clears the current span so it is not reported. With no
        // interceptor, the span is always completed.
        SpanInterceptor spanInterceptor = PluginInterceptor.getInterceptor("plugin.es5");
        if (null != spanInterceptor) {
            boolean result = spanInterceptor.intercept(clientTracer.currentSpan().get());
            if (result) {
                clientTracer.setClientReceived();
            }else{
                clientTracer.currentSpan().setCurrentSpan(null);
            }
        } else {
            clientTracer.setClientReceived();
        }
    }
}
