/*
 * Checks the request-signing helpers: DigestUtil's hex MD5, ApiSigner's sorted, percent-encoded
 * query and its signature, and RequestSigner's form-encoded query, its signature and the sign and
 * time it adds.
 */
package com.obvolio.radar.tv.net.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obvolio.radar.tv.net.request.RequestSigner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestSigningTest {

    @Test
    public void digestIsTheLowerCaseHexMd5OfTheUtf8Text() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", DigestUtil.digest("abc"));
        assertEquals("aed1dfbc31703955e64806b799b67645", DigestUtil.digest("中"));
    }

    @Test
    public void apiSignatureCoversTheSortedPercentEncodedParametersWhateverTheirOrder() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("uid", "7");
        params.put("name", "Ann Lee*~");
        params.put("city", null);
        // Keys come out sorted as city, name, uid. The null becomes empty, the space becomes %20,
        // * becomes %2A and ~ stays as it is.
        assertEquals("city=&name=Ann%20Lee%2A~&uid=7", ApiSigner.buildQuery(params));
        assertEquals("3014ea9a3475119e250f3bdb13151de3", ApiSigner.sign(params));

        Map<String, String> reordered = new LinkedHashMap<>();
        reordered.put("city", null);
        reordered.put("uid", "7");
        reordered.put("name", "Ann Lee*~");
        // Only keys and values count, not insertion order; changing uid from 7 to 8 changes the
        // signature.
        assertEquals(ApiSigner.sign(params), ApiSigner.sign(reordered));
        reordered.put("uid", "8");
        assertNotEquals(ApiSigner.sign(params), ApiSigner.sign(reordered));
    }

    @Test
    public void tokenRequestSignsItsParametersTogetherWithTheTime() throws Exception {
        RequestSigner signer = new RequestSigner();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("uid", "7");
        params.put("time", "1700000000");
        params.put("name", "Ann Lee");
        // Unlike ApiSigner, this encodes the space as +.
        assertEquals("name=Ann+Lee&time=1700000000&uid=7", signer.encodeParams(params));
        assertEquals("6d8f1d1e8d0620c076458f7df2df0f64", signer.computeSign(params));

        signer.addSignature(RuntimeEnvironment.getApplication());
        // The new signer holds only what addSignature put in: a 32-character lowercase hex sign
        // and a numeric time.
        assertTrue(signer.toSortedString().matches("sign=[0-9a-f]{32}&time=\\d+"));
    }
}
