/*
 * Checks, without any screen, the rules the request layer rests on. CustomException turns a thrown
 * failure into an ApiException with a code and a display message. MyErrorConsumer passes only
 * ApiException messages to its hook. ResponseTransformer unwraps a BaseResponse into an Optional
 * or an error. UserExt derives a role from the volunteer fields of a UserInfoBean. Each test
 * builds its own input, so the tests share no state and may run in any order.
 */
package com.briverex.mztoday;

import com.briverex.mztoday.bean.UserInfoBean;
import com.briverex.mztoday.ext.UserExt;
import com.briverex.mztoday.http.BaseResponse;
import com.briverex.mztoday.http.ResponseTransformer;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import pro.wt.mvplib.basemvp.Optional;
import pro.wt.mvplib.http.CustomException;
import pro.wt.mvplib.http.MyErrorConsumer;
import pro.wt.mvplib.inner.ApiException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules that every request and screen rests on: error mapping, response unwrapping and the
 * user's roles.
 */
@RunWith(RobolectricTestRunner.class)
public class LayerRulesTest {

    @Test
    public void customExceptionMapsEachKindOfFailure() {
        // A JsonParseException maps to PARSE_ERROR. The connect and timeout cases below share
        // NETWORK_ERROR but differ in display message, so both the code and the message are
        // asserted.
        ApiException parse = CustomException.handleException(new JsonParseException("bad"));
        assertEquals(CustomException.PARSE_ERROR, parse.getCode());
        assertEquals("解析错误", parse.getDisplayMessage());
        ApiException connect = CustomException.handleException(new ConnectException());
        assertEquals(CustomException.NETWORK_ERROR, connect.getCode());
        assertEquals("网络错误", connect.getDisplayMessage());
        ApiException timeout = CustomException.handleException(new SocketTimeoutException());
        assertEquals(CustomException.NETWORK_ERROR, timeout.getCode());
        assertEquals("连接错误", timeout.getDisplayMessage());
        // Any exception type not matched above falls through to UNKNOWN with the generic system
        // message.
        ApiException other = CustomException.handleException(new IllegalStateException());
        assertEquals(CustomException.UNKNOWN, other.getCode());
        assertEquals("系统错误", other.getDisplayMessage());
    }

    @Test
    public void myErrorConsumerShowsOnlyApiExceptionMessages() {
        List<String> shown = new ArrayList<>();
        // The anonymous subclass overrides only the display hook, so accept keeps its own routing
        // and the list records exactly what would be shown.
        MyErrorConsumer consumer = new MyErrorConsumer() {
            @Override
            public void doWhileOurExcepction(String apiException) {
                shown.add(apiException);
            }
        };
        consumer.accept(new ApiException(500, "账号或密码错误"));
        // A non-ApiException's own message never reaches the hook; the expected list shows it
        // replaced by a fixed generic message.
        consumer.accept(new IllegalArgumentException("internal detail"));
        assertEquals(List.of("账号或密码错误", "系统错误!"), shown);
    }

    @Test
    public void responseTransformerPassesCode200AndFailsOtherwise() {
        // blockingFirst returns at once because Observable.just emits synchronously; a code of 200
        // yields the data wrapped in an Optional.
        Optional<String> ok = Observable.just(new BaseResponse<>(200, "操作成功", "data"))
                .compose(ResponseTransformer.INSTANCE.<String>handleResult()).blockingFirst();
        assertEquals("data", ok.getIncludeNull());
        // A 200 with null data still emits, as an Optional whose getIncludeNull is null, rather
        // than an empty stream that blockingFirst would fail on.
        Optional<String> empty = Observable.just(new BaseResponse<String>(200, "操作成功", null))
                .compose(ResponseTransformer.INSTANCE.<String>handleResult()).blockingFirst();
        assertNull(empty.getIncludeNull());

        // test() subscribes a TestObserver that records the error instead of throwing it, so the
        // first recorded error can be cast and checked: a non-200 code becomes an ApiException
        // carrying the server's code and message.
        ApiException refused = (ApiException) Observable.just(new BaseResponse<String>(500, "验证码错误", null))
                .compose(ResponseTransformer.INSTANCE.<String>handleResult()).test().errors().get(0);
        assertEquals(500, refused.getCode());
        assertEquals("验证码错误", refused.getDisplayMessage());

        // An upstream failure that never produced a response also comes out as an ApiException,
        // with the same NETWORK_ERROR code CustomException gives a ConnectException.
        ApiException failed = (ApiException) Observable.<BaseResponse<String>>error(new ConnectException())
                .compose(ResponseTransformer.INSTANCE.<String>handleResult()).test().errors().get(0);
        assertEquals(CustomException.NETWORK_ERROR, failed.getCode());
    }

    @Test
    public void userRolesNeedAnApprovedApplicationOfTheirType() {
        // An empty object leaves every volunteer field unset, which UserExt reads as a plain
        // citizen.
        UserInfoBean citizen = user("{}");
        assertTrue(UserExt.INSTANCE.isNormalUser(citizen));
        assertEquals("市民", UserExt.INSTANCE.getRoleInfo(citizen));

        // Gson.fromJson parses leniently, so unquoted keys and single quotes are accepted.
        // volunteerType 1 with applyState 0 is an application still pending: the user is no longer
        // a normal user, but not yet a normal volunteer.
        UserInfoBean pending = user("{volunteerType:1,mzVolunteerUser:{applyState:0}}");
        assertFalse(UserExt.INSTANCE.isNormalUser(pending));
        assertFalse(UserExt.INSTANCE.isNormalVolunteer(pending));
        assertEquals(0, UserExt.INSTANCE.getApplyState(pending));
        assertEquals("个人志愿者待审核", UserExt.INSTANCE.getRoleInfo(pending));

        assertTrue(UserExt.INSTANCE.isNormalVolunteer(user("{volunteerType:1,mzVolunteerUser:{applyState:1}}")));
        // Type 2 reads its state from mzVolunteerEnterprise, and approval there makes the user a
        // company but not an office.
        UserInfoBean company = user("{volunteerType:2,mzVolunteerEnterprise:{applyState:1}}");
        assertTrue(UserExt.INSTANCE.isCompany(company));
        assertFalse(UserExt.INSTANCE.isOffice(company));
        assertEquals("志愿团体", UserExt.INSTANCE.getRoleInfo(company));
        // Type 3 with applyState 2 is refused: isOffice is false, the reject reason is read from
        // the office record, and the role text is empty.
        UserInfoBean office = user("{volunteerType:3,mzVolunteerPublicOffice:{applyState:2,rejectReason:'资料不全'}}");
        assertFalse(UserExt.INSTANCE.isOffice(office));
        assertEquals("资料不全", UserExt.INSTANCE.getRejectReason(office));
        assertEquals("", UserExt.INSTANCE.getRoleInfo(office));
    }

    /**
     * A new Gson per call keeps the helper stateless; the keys must match UserInfoBean's field
     * names or they are ignored.
     */
    private static UserInfoBean user(String json) {
        return new Gson().fromJson(json, UserInfoBean.class);
    }
}
