/*
 * Tests the app's HTTP layer against the server Backend starts before each test. Requests go
 * through Api.getService, and BaseRespFunc unwraps a reply into its data or throws
 * TCMLiveException with the server's message. The tests check that requests use the stored user's
 * token, that a server error reaches the user as a toast through DefaultObserver, and that a paged
 * list returns the page asked for.
 */
package com.garvovex.tcmlive.net;

import com.garvovex.tcmlive.Backend;
import com.garvovex.tcmlive.data.Local;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.exception.TCMLiveException;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.main.model.VideoListBean;
import com.garvovex.tcmlive.tools.RxUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    /**
     * The password goes out as Backend.md5 of the plain text. blockingFirst waits for the reply on
     * the calling thread.
     */
    private User login(String mobile, String password) {
        return Api.getService(UserService.class).login(HttpParams.login(mobile, null, Backend.md5(password)))
                .flatMap(new BaseRespFunc<User>()).blockingFirst();
    }

    @Test
    public void requestsCarryTheSignedInUsersTokenAndAnUnknownOneIsRefused() {
        // The account is registered first, so the login can succeed.
        Backend.register("13900000001", "abc123");
        User user = login("13900000001", "abc123");
        Local.put("vqzz7dbx", user.getUser_id());
        // Clearing first leaves the signed-in user as the only stored row.
        UserDBManager.getInstance().clear();
        UserDBManager.getInstance().insertOrReplace(user);

        User me = Api.getService(UserService.class).myInfo().flatMap(new BaseRespFunc<User>()).blockingFirst();
        assertEquals("13900000001", me.getMobile());

        // Only the stored token changes, so the refusal below shows that myInfo reads its token
        // from this stored user.
        user.setAccess_token("not-a-token");
        UserDBManager.getInstance().update(user);
        try {
            Api.getService(UserService.class).myInfo().flatMap(new BaseRespFunc<User>()).blockingFirst();
            // fail throws AssertionError, which the TCMLiveException catch doesn't catch, so an
            // accepted token fails the test.
            fail("an unknown token was accepted");
        } catch (TCMLiveException e) {
            assertEquals("登录已失效，请重新登录", e.getMessage());
        }
    }

    @Test
    public void aServerErrorReachesTheUserAsItsMessage() {
        // This number was never registered. The reply is handled asynchronously through
        // rxSchedulerHelper, so the test waits for the toast below instead of blocking.
        Api.getService(UserService.class).login(HttpParams.login("13900000002", null, Backend.md5("abc123")))
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<User>())
                .subscribe(new DefaultObserver<User>() {
                    @Override
                    public void onSuccess(User data) {
                        fail("an unknown account signed in");
                    }
                });
        // DefaultObserver shows the error as a toast, and its appearance is the signal that the
        // reply was handled.
        Backend.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPagedEndpointReturnsTheRequestedPage() {
        UserService service = Api.getService(UserService.class);
        // The third argument picks the page and the fourth sets its size: with five videos and
        // pages of three, page 2 holds 2 and the total is 2 pages.
        VideoListBean second = service.userVideos("user", "1", "2", "3").flatMap(new BaseRespFunc<VideoListBean>()).blockingFirst();
        assertEquals(2, second.getTotal_pages());
        assertEquals(2, second.getVideo().size());
        VideoListBean first = service.userVideos("user", "1", "1", "3").flatMap(new BaseRespFunc<VideoListBean>()).blockingFirst();
        assertEquals(3, first.getVideo().size());
        // The last video on page 1 is newer than the first on page 2, so the list runs newest
        // first across pages.
        assertTrue("newest first", first.getVideo().get(2).getCreate_time() > second.getVideo().get(0).getCreate_time());
    }
}
