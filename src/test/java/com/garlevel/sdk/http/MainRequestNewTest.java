package com.garlevel.sdk.http;

import static org.junit.Assert.assertEquals;

import com.garlevel.sdk.info.PayInfo;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How decode turns each kind of reply into a despatch or an error. */
@RunWith(RobolectricTestRunner.class)
public class MainRequestNewTest {
    private final List<String> events = new ArrayList<String>();
    private final List<Object> results = new ArrayList<Object>();

    private final HttpMsg msg = new HttpMsg() {
        @Override
        public void despatch(Object result, Object pageIndex, Object totalPage, int type, int memo, int directionType) {
            events.add("despatch " + type + " " + pageIndex);
            results.add(result);
        }

        @Override
        public void handleErrorInfo(String desp, int memo, int type) {
            events.add("error " + type + " " + desp);
        }
    };

    private void decode(int type, String reply) throws Exception {
        new MainRequestNew(IHttpUrl.URL_PAY_ORDER, msg, type, RuntimeEnvironment.getApplication())
                .decode(new ByteArrayInputStream(reply.getBytes("UTF-8")));
    }

    @Test
    public void unionPayNeedsRespCode00AndATn() throws Exception {
        decode(RequestTypeCode.PAY_ORDER_UNION, "{\"state\":true,\"respCode\":\"00\",\"tn\":\"\"}");
        decode(RequestTypeCode.PAY_ORDER_UNION, "{\"state\":true,\"respCode\":\"01\",\"respMsg\":\"订单已关闭\"}");
        decode(RequestTypeCode.PAY_ORDER_UNION, "{\"state\":true,\"respCode\":\"01\"}");
        decode(RequestTypeCode.PAY_ORDER_UNION, "{\"state\":true,\"respCode\":\"00\",\"tn\":\"88\"}");
        assertEquals(List.of("error 100103 返回数据错误", "error 100103 订单已关闭", "error 100103 返回数据错误",
                "despatch 100103 null"), events);
        assertEquals("88", results.get(0));
    }

    @Test
    public void failedLoginWithACodeUrlAsksForTheCodeThenFails() throws Exception {
        decode(RequestTypeCode.GAME_LOGIN, "{\"state\":false,\"msg\":\"密码错误\",\"loginCodeUrl\":\"http://c/1\"}");
        decode(RequestTypeCode.GAME_LOGIN, "{\"state\":false,\"msg\":\"帐号不存在\"}");
        assertEquals(List.of("despatch 100003 密码错误", "error 100002 密码错误", "error 100002 帐号不存在"), events);
        assertEquals("http://c/1", results.get(0));
    }

    @Test
    public void catalogueBecomesPayInfosAndBadRepliesAnError() throws Exception {
        decode(RequestTypeCode.PAY_LIST_CARD, "{\"state\":true,\"result\":\"[{\\\"code\\\":\\\"p10\\\",\\\"price\\\":10,"
                + "\\\"count\\\":100,\\\"name\\\":\\\"100钻石\\\"}]\"}");
        PayInfo info = ((List<PayInfo>) results.get(0)).get(0);
        assertEquals("p10", info.getCode());
        assertEquals(10, info.getPrice());
        assertEquals(100, info.getCount());
        decode(RequestTypeCode.PAY_LIST_CARD, "<html>busy</html>");
        assertEquals("error 100101 " + IHttpUrl.REQUEST_ERROR, events.get(1));
    }
}
