/*
 * Sends photo requests over ODCSChannel as protobuf-nano messages and turns the replies into
 * callbacks. The two list lookups differ only in idType (1 for a uid, 2 for a uin) and share
 * PhotoListResponseHandler. deletePhoto pairs with DeleteResponseHandler, which also posts a
 * "photo_deleted_event" through ODFacade when deletions come back. The static testMode flag is
 * read by both handlers and makes them answer locally instead of using the real reply.
 * fetchUserStates makes one PhotoUploader call per key and routes every result through one shared
 * UserStateListener.
 */
package com.tencent.od.app.profilecard;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.jungle.love.proto.nano.PhotoListReq;
import com.tencent.jungle.love.proto.nano.PhotoListRsp;
import com.tencent.jungle.love.proto.nano.StringArrayMessage;
import com.tencent.jungle.love.proto.nano.DeletePhotoReq;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.module.Module;
import com.tencent.od.kernel.usermgr.PhotoUploader;

import java.util.List;

public class PhotoService extends Module
{
  /**
   * Both response handlers read this when the reply arrives, not when the request is sent, so
   * changing it also affects requests already in flight.
   */
  static boolean testMode;
  private static final String TAG;

  static
  {
    TAG = "b";
  }

  public static void getPhotoListByUid(long uid, PhotoListCallback callback)
  {
    PhotoListReq request = new PhotoListReq();
    request.idType = 1;
    // Only one id is sent per request, so the handler reads only the first entry of userPhotos.
    request.ids = new long[] { uid };
    ODLog.debug(TAG, "start to get photo list uid = " + uid);
    ODCSChannel.sendRequest(com.google.protobuf.nano.MessageNano.toByteArray(request), 20201, new PhotoListResponseHandler(callback));
  }

  public static void getPhotoListByUin(long uin, PhotoListCallback callback)
  {
    PhotoListReq request = new PhotoListReq();
    request.idType = 2;
    request.ids = new long[] { uin };
    ODLog.debug(TAG, "start to get photo list uin = " + uin);
    ODCSChannel.sendRequest(com.google.protobuf.nano.MessageNano.toByteArray(request), 20201, new PhotoListResponseHandler(callback));
  }

  public static void deletePhoto(long seq, String photoId, DeleteCallback callback)
  {
    DeletePhotoReq request = new DeletePhotoReq();
    request.mode = 1;
    request.seq = seq;
    // The photo id goes out as the only tag, and the handler keeps it to report in test mode.
    request.tags = new String[] { photoId };
    ODCSChannel.sendRequest(com.google.protobuf.nano.MessageNano.toByteArray(request), 20202, new DeleteResponseHandler(photoId, callback));
  }

  public static void fetchUserStates(List<String> keys, UserStateCallback callback)
  {
    // One listener serves all keys, so the callback fires once per completed call. An empty list
    // makes no calls, and the callback is then never invoked.
    UserStateListener listener = new UserStateListener(callback);
    for (String key : keys)
      PhotoUploader.upload(key, 2, listener);
  }

  private static void notifyPhotosDeleted(String[] photoIds)
  {
    // Null or empty arrays post no event.
    if (photoIds != null && photoIds.length != 0)
      ODFacade.postEvent("photo_deleted_event", photoIds);
  }

  @Override
  public final void destroy()
  {
  }

  @Override
  public final void init()
  {
  }

  private static final class UserStateListener implements PhotoUploader.UploadCallback
  {
    UserStateCallback callback;

    UserStateListener(UserStateCallback callback)
    {
      this.callback = callback;
    }

    @Override
    public final void onUploaded(String result)
    {
      // With no callback, results are dropped.
      if (callback == null)
        return;
      if (result != null)
      {
        callback.onSuccess(result);
        return;
      }
      callback.onNoResult();
    }
  }

  public interface UserStateCallback
  {
    void onNoResult();

    void onSuccess(String result);
  }

  public interface DeleteCallback
  {
    void onDeleted(String[] photoIds);
  }

  public interface PhotoListCallback
  {
    void onError(int errorCode, String errorMsg);

    void onPhotoList(String[] photoIds);
  }

  private static final class DeleteResponseHandler implements ODCSChannel.ResponseCallback
  {
    private String photoId;
    private DeleteCallback callback;

    public DeleteResponseHandler(String photoId, DeleteCallback callback)
    {
      this.photoId = photoId;
      this.callback = callback;
    }

    /**
     * Outside test mode, a nonzero error code or a reply that fails to parse ends handling without
     * calling the callback. Only a parsed StringArrayMessage reaches onDeleted and the event, and
     * it carries the ids the server returned rather than the requested one. Every path returns
     * true.
     */
    @Override
    public final boolean onResult(byte[] data, byte[] extra, int seq, int errorCode, String errorMsg)
    {
      // In test mode the deletion is reported as done without reading the response
      if (PhotoService.testMode)
      {
        // In test mode a null callback also suppresses the event.
        if (callback != null)
        {
          String[] photoIds = { photoId };
          callback.onDeleted(photoIds);
          PhotoService.notifyPhotosDeleted(photoIds);
        }
        return true;
      }
      ODLog.debug(PhotoService.TAG, " receive delete photo response : errorCode = " + errorCode + ", errMSg = " + errorMsg);
      if (errorCode != 0)
      {
        if (callback != null)
          return true;
      }
      else
      {
        try
        {
          // The data is parsed only when errorCode is 0.
          StringArrayMessage response = com.google.protobuf.nano.MessageNano.mergeFrom(new StringArrayMessage(), data, 0, data.length);
          if (callback != null)
          {
            callback.onDeleted(response.values);
            PhotoService.notifyPhotosDeleted(response.values);
          }
        }
        catch (InvalidProtocolBufferNanoException e)
        {
          e.printStackTrace();
          if (callback != null)
            return true;
        }
      }
      return true;
    }

    /**
     * Here onRawResponse is accepted without notifying anyone, unlike the list handler, which
     * reports it as a timeout.
     */
    @Override
    public final boolean onRawResponse(byte[] data, int seq)
    {
      return true;
    }
  }

  private static final class PhotoListResponseHandler implements ODCSChannel.ResponseCallback
  {
    private PhotoListCallback callback;

    public PhotoListResponseHandler(PhotoListCallback callback)
    {
      this.callback = callback;
    }

    /**
     * The callback can receive three kinds of error code: the server's nonzero code with its
     * message, -1 when the reply fails to parse, and -2 from onRawResponse.
     */
    @Override
    public final boolean onResult(byte[] data, byte[] extra, int seq, int errorCode, String errorMsg)
    {
      // In test mode a fixed list of sample photos is returned
      if (PhotoService.testMode)
      {
        ODLog.debug(PhotoService.TAG, "end to get photo list , receive data from server success.");
        // If testMode is on but the callback is null, execution falls through to normal handling
        // of the real response.
        if (callback != null)
        {
          // These ids are returned regardless of data and errorCode.
          String[] photoIds = { "144115198342030647ipny3zdu", "144115198342030647ipcbd30z",
                  "144115198342030647ipcb8ybk", "144115198342030647ipcb2a3f", "144115198342030647ipca39nf",
                  "144115198342030647ipca39a2", "144115198342030647ipc9rv1k", "144115198342030647ipc9rji0",
                  "144115198342030647ipc9r3dp" };
          callback.onPhotoList(photoIds);
          return true;
        }
      }
      if (errorCode != 0)
      {
        if (callback != null)
        {
          callback.onError(errorCode, errorMsg);
          return true;
        }
      }
      else
      {
        try
        {
          PhotoListRsp response = com.google.protobuf.nano.MessageNano.mergeFrom(new PhotoListRsp(), data, 0, data.length);
          // onPhotoList receives null when the reply has no user entries (for example, userPhotos
          // of length 0), so callers must handle null as well as an empty array.
          if (callback != null)
            callback.onPhotoList(response.userPhotos != null && response.userPhotos.length > 0 ? response.userPhotos[0].photoIds : null);
        }
        catch (InvalidProtocolBufferNanoException e)
        {
          e.printStackTrace();
          if (callback != null)
          {
            // This reports whatever message came with an errorCode of 0.
            callback.onError(-1, errorMsg);
            return true;
          }
        }
      }
      return true;
    }

    @Override
    public final boolean onRawResponse(byte[] data, int seq)
    {
      // A raw response is treated as a timeout and reported as -2 with a fixed message.
      ODLog.debug(PhotoService.TAG, "end to get photo list , time out");
      if (callback != null)
        callback.onError(-2, "connection timeout");
      return true;
    }
  }
}
