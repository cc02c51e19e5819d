// Stand-in, as a Robolectric shadow, for the native recorder library that RecorderJni loads (the
// names CameraUtils.getExtLibName/getLibName give). RecorderJni's own Java runs; its native
// methods land here. Nothing is encoded, converted or pushed for real: start "connects" to the
// url of the parameters at once and reports it through RecorderJni's own callbacks (onMuxStart,
// onMuxSuccess), packets are taken while started, nothing is ever buffered, stop
// reports onMuxFinished, and the converter copies the frame bytes over as they are. sdkAuth is
// not stood in: it answers null.
package stub.nativelib;

import com.valrirel.fangyan.core.shooting.jni.Parameters;
import com.valrirel.fangyan.core.shooting.jni.RecorderJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(RecorderJni.class)
public class ShadowRecorderJni {
    private static final int JNI_ERROR = 0;
    private static final int JNI_SUCC = 1;

    @RealObject
    private RecorderJni realObject;

    private String url;
    private boolean started;
    private boolean softEncoderStarted;
    private boolean converterCreated;

    @Implementation
    protected int setParameters(Parameters pm) {
        url = ReflectionHelpers.getField(pm, "url");
        return url == null ? JNI_ERROR : JNI_SUCC;
    }

    @Implementation
    protected int start(int mode) {
        if (url == null) {
            return JNI_ERROR;
        }
        started = true;
        ReflectionHelpers.callInstanceMethod(realObject, "onMuxStart", ClassParameter.from(String.class, url));
        ReflectionHelpers.callInstanceMethod(realObject, "onMuxSuccess");
        return JNI_SUCC;
    }

    @Implementation
    protected int sendFrameData(int ch, int firstPkt, byte[] pData, long ts, long dts) {
        if (!started) {
            return JNI_ERROR;
        }
        return JNI_SUCC;
    }

    @Implementation
    protected int sendAudioData(int ch, int firstPkt, byte[] pData, long ts, long dts) {
        if (!started) {
            return JNI_ERROR;
        }
        return JNI_SUCC;
    }

    @Implementation
    protected int getPktBufferMs() {
        return 0;
    }

    @Implementation
    protected void dropPkts() {
    }

    @Implementation
    protected int stop() {
        if (!started) {
            return JNI_ERROR;
        }
        started = false;
        ReflectionHelpers.callInstanceMethod(realObject, "onMuxFinished", ClassParameter.from(String.class, url));
        return JNI_SUCC;
    }

    @Implementation
    protected int release() {
        started = false;
        return JNI_SUCC;
    }

    @Implementation
    protected int startEncoder(int fw, int fh, int fr, int fbr, int fi) {
        softEncoderStarted = true;
        return JNI_SUCC;
    }

    @Implementation
    protected int stopEncoder() {
        softEncoderStarted = false;
        return JNI_SUCC;
    }

    @Implementation
    protected int fillPicture(byte[] data, long time) {
        if (!softEncoderStarted) {
            return JNI_ERROR;
        }
        return JNI_SUCC;
    }

    /**
     * The converter reports success with 0 and failure with a negative value.
     */
    @Implementation
    protected int CreateFormatConverter(int srcFormat, int srcW, int srcH, int dstFormat, int dstW, int dstH,
            int flip, int srcV, int degree) {
        converterCreated = true;
        return 0;
    }

    @Implementation
    protected void DestroyConverter() {
        converterCreated = false;
    }

    @Implementation
    protected int PixelformatConvert(byte[] src, byte[] dst) {
        return copy(src, dst);
    }

    @Implementation
    protected int ImgConvert(int srcFormat, int srcW, int srcH, int dstFormat, int dstW, int dstH,
            int srcFlip, int dstFlip, int degree, int useMs, byte[] data, byte[] outData) {
        return copy(data, outData);
    }

    private int copy(byte[] src, byte[] dst) {
        if (!converterCreated) {
            return -1;
        }
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
        return 0;
    }
}
