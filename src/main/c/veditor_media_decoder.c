/*
 * Native source decoder behind AndroidSourceDecoder: probes a media file with libavformat and
 * decodes its first video stream into NV12 (SDR) or P010 (HDR) frames for the Java encoder.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <libavcodec/avcodec.h>
#include <libavformat/avformat.h>
#include <libavutil/display.h>
#include <libavutil/pixdesc.h>
#include <libswscale/swscale.h>

static AVFormatContext *open_input(JNIEnv *env, jstring path) {
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    AVFormatContext *format = NULL;
    int opened = avformat_open_input(&format, name, NULL, NULL) == 0;
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (opened && avformat_find_stream_info(format, NULL) < 0) {
        avformat_close_input(&format);
    }
    return format;
}

/* The opened file and its first video stream's index, or NULL when it can't be read or has no video. */
static AVFormatContext *open_video(JNIEnv *env, jstring path, int *video) {
    AVFormatContext *format = open_input(env, path);
    *video = format == NULL ? -1 : av_find_best_stream(format, AVMEDIA_TYPE_VIDEO, -1, -1, NULL, 0);
    if (format != NULL && *video < 0) {
        avformat_close_input(&format);
    }
    return format;
}

/* Clockwise rotation in degrees (0, 90, 180 or 270) from the stream's display matrix. */
static int rotation_of(AVStream *stream) {
    const int32_t *matrix = (const int32_t *) av_stream_get_side_data(stream, AV_PKT_DATA_DISPLAYMATRIX, NULL);
    if (matrix == NULL) {
        return 0;
    }
    int degrees = (int) lround(-av_display_rotation_get(matrix));
    degrees = ((degrees % 360) + 360) % 360;
    return ((degrees + 45) / 90) * 90 % 360;
}

/* Colour transfer as MediaFormat names it: 6 for PQ, 7 for HLG, 3 for SDR. */
static int transfer_of(enum AVColorTransferCharacteristic transfer) {
    return transfer == AVCOL_TRC_SMPTE2084 ? 6 : transfer == AVCOL_TRC_ARIB_STD_B67 ? 7 : 3;
}

JNIEXPORT jlongArray JNICALL Java_com_elrelor_veditor_AndroidSourceDecoder_nativeProbe(
        JNIEnv *env, jobject self, jstring path) {
    int video;
    AVFormatContext *format = open_video(env, path, &video);
    if (format == NULL) {
        return NULL;
    }
    AVStream *stream = format->streams[video];
    AVRational rate = stream->avg_frame_rate.num > 0 ? stream->avg_frame_rate : stream->r_frame_rate;
    int64_t duration = format->duration != AV_NOPTS_VALUE ? format->duration / 1000
            : av_rescale_q(stream->duration, stream->time_base, (AVRational) {1, 1000});
    jlong values[7] = {
        stream->codecpar->width,
        stream->codecpar->height,
        duration,
        rotation_of(stream),
        rate.den > 0 ? lround(av_q2d(rate)) : 0,
        av_find_best_stream(format, AVMEDIA_TYPE_AUDIO, -1, -1, NULL, 0) >= 0,
        transfer_of(stream->codecpar->color_trc),
    };
    avformat_close_input(&format);
    jlongArray out = (*env)->NewLongArray(env, 7);
    if (out != NULL) {
        (*env)->SetLongArrayRegion(env, out, 0, 7, values);
    }
    return out;
}

JNIEXPORT jboolean JNICALL Java_com_elrelor_veditor_AndroidSourceDecoder_nativeIsHevc10Bit(
        JNIEnv *env, jobject self, jstring path) {
    int video;
    AVFormatContext *format = open_video(env, path, &video);
    if (format == NULL) {
        return JNI_FALSE;
    }
    AVCodecParameters *codec = format->streams[video]->codecpar;
    const AVPixFmtDescriptor *pixels = av_pix_fmt_desc_get((enum AVPixelFormat) codec->format);
    jboolean result = codec->codec_id == AV_CODEC_ID_HEVC && pixels != NULL && pixels->comp[0].depth == 10;
    avformat_close_input(&format);
    return result;
}

/* Scales one decoded frame into the planes and hands it to encoder.frame; 0, or 5 after a Java exception. */
static int deliver(JNIEnv *env, jobject encoder, jmethodID frameMethod, struct SwsContext *scaler, AVFrame *frame,
        uint8_t *planes[2], int strides[2], jobject buffers[2], AVRational timeBase) {
    sws_scale(scaler, (const uint8_t *const *) frame->data, frame->linesize, 0, frame->height, planes, strides);
    int64_t pts = frame->best_effort_timestamp == AV_NOPTS_VALUE ? 0 : frame->best_effort_timestamp;
    (*env)->CallVoidMethod(env, encoder, frameMethod, buffers[0], strides[0], buffers[1], strides[1],
            (jlong) av_rescale_q(pts, timeBase, (AVRational) {1, 1000000}));
    return (*env)->ExceptionCheck(env) ? 5 : 0;
}

JNIEXPORT jint JNICALL Java_com_elrelor_veditor_AndroidSourceDecoder_nativeDecode(
        JNIEnv *env, jobject self, jstring path, jint width, jint height, jint transfer, jobject encoder) {
    AVFormatContext *format = open_input(env, path);
    if (format == NULL) {
        return 1;
    }
    int video = av_find_best_stream(format, AVMEDIA_TYPE_VIDEO, -1, -1, NULL, 0);
    const AVCodec *decoder = video < 0 ? NULL : avcodec_find_decoder(format->streams[video]->codecpar->codec_id);
    AVCodecContext *context = decoder == NULL ? NULL : avcodec_alloc_context3(decoder);
    if (context == NULL || avcodec_parameters_to_context(context, format->streams[video]->codecpar) < 0
            || avcodec_open2(context, decoder, NULL) < 0) {
        avcodec_free_context(&context);
        avformat_close_input(&format);
        return 2;
    }
    int bytes = transfer == 3 ? 1 : 2;
    int strides[2] = {width * bytes, width * bytes};
    uint8_t *planes[2] = {malloc((size_t) strides[0] * height), malloc((size_t) strides[1] * (height / 2))};
    jobject buffers[2] = {
        (*env)->NewDirectByteBuffer(env, planes[0], (jlong) strides[0] * height),
        (*env)->NewDirectByteBuffer(env, planes[1], (jlong) strides[1] * (height / 2)),
    };
    jmethodID frameMethod = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, encoder), "frame",
            "(Ljava/nio/ByteBuffer;ILjava/nio/ByteBuffer;IJ)V");
    AVRational timeBase = format->streams[video]->time_base;
    struct SwsContext *scaler = NULL;
    AVPacket *packet = av_packet_alloc();
    AVFrame *frame = av_frame_alloc();
    int status = 0;
    int draining = 0;
    while (status == 0) {
        if (!draining) {
            int read = av_read_frame(format, packet);
            if (read < 0) {
                draining = 1;
                avcodec_send_packet(context, NULL);
            } else {
                if (packet->stream_index == video && avcodec_send_packet(context, packet) < 0) {
                    status = 3;
                }
                av_packet_unref(packet);
            }
        }
        while (status == 0) {
            int received = avcodec_receive_frame(context, frame);
            if (received == AVERROR(EAGAIN)) {
                break;
            }
            if (received == AVERROR_EOF) {
                status = -1;
                break;
            }
            if (received < 0) {
                status = 3;
                break;
            }
            scaler = sws_getCachedContext(scaler, frame->width, frame->height, (enum AVPixelFormat) frame->format,
                    width, height, transfer == 3 ? AV_PIX_FMT_NV12 : AV_PIX_FMT_P010LE, SWS_BILINEAR, NULL, NULL, NULL);
            status = scaler == NULL ? 4 : deliver(env, encoder, frameMethod, scaler, frame, planes, strides, buffers, timeBase);
            av_frame_unref(frame);
        }
    }
    av_frame_free(&frame);
    av_packet_free(&packet);
    sws_freeContext(scaler);
    free(planes[0]);
    free(planes[1]);
    avcodec_free_context(&context);
    avformat_close_input(&format);
    return status == -1 ? 0 : status;
}
