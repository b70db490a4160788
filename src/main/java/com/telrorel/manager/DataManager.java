/*
 * Wraps each server endpoint the app uses in a static method that posts a request through one
 * shared FinalHttp client and reports the outcome through one of the three callback interfaces
 * declared at the end. A network method hooks onStart to the caller's onPreExecute, then on
 * success usually cuts the response down to one JSON field such as "list", "code" or a bean field,
 * parses it with JsonUtil and hands it to onPostExecute. On failure it hands over an empty default
 * held in the anonymous callback instead. Some list methods also write the raw field text to
 * StoreUtil's cache under a fixed key, which the matching FromStore methods read back
 * synchronously without a request. Two local methods reconcile and delete downloaded audio files
 * against a SQLite table kept by LocalAudioSqliteHelper.
 */
package com.telrorel.manager;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.telrorel.canstants.Constants;
import com.telrorel.domain.AlbumListBean;
import com.telrorel.domain.AudioBean;
import com.telrorel.domain.AuthorAudioListBean;
import com.telrorel.domain.AuthorInfoBean;
import com.telrorel.domain.CommentBean;
import com.telrorel.domain.TitleClassListBean;
import com.telrorel.domain.UserCommentBean;
import com.telrorel.domain.UserFind;
import com.telrorel.tools.JsonUtil;
import com.telrorel.tools.LocalAudioSqliteHelper;
import com.telrorel.tools.StoreUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * All members are static, so callers never construct it. Requests return immediately, and results
 * reach the caller only through the callback object passed in.
 */
public class DataManager {
    /**
     * One client instance is shared by every request method below, so any state configured on it
     * affects all of them.
     */
    private static FinalHttp http = new FinalHttp();
    private static final String TAG = "DataManager";

    /**
     * 获取分类标题列表，并缓存结果
     */
    public static void getTitleList(final Context context,final GetListCallback mGetListCallback){
        // Posts with no parameters; the endpoint decides which categories come back.
        http.post(Constants.FIRST_SORT_LIST, new AjaxCallBack<Object>() {
            // Fallback delivered on failure: an empty list rather than null, so the caller can
            // iterate without a null check. A successful parse replaces it.
            private List<TitleClassListBean> titleList = new ArrayList<TitleClassListBean>();

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // The caller still gets onPostExecute on failure, so whatever it started in
                // onPreExecute, such as a loading indicator, can be ended on both paths.
                mGetListCallback.onPostExecute(titleList);
            }

            @Override
            public void onStart() {
                super.onStart();
                // Fires when the request starts, before any result, so the caller's pre step
                // always precedes its post step.
                mGetListCallback.onPreExecute();
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                // When the body is null, neither the cache write nor onPostExecute happens, so the
                // caller's post step does not run for that request.
                if(t != null){
                    // Only the "list" field is kept; a body shaped like {"code":..., "list":[...]}
                    // yields just the array text.
                    String getTitleListStr = JsonUtil.getFieldValue(t.toString(),"list");

                    // The raw array text is cached under "TitleSortList" before parsing.
                    // getTitleListFromStore reads that key and parses the same text with the same
                    // TypeToken, so the key must change in both places together.
                    StoreUtil.writeData(context,getTitleListStr,"TitleSortList");
                    // The anonymous TypeToken subclass keeps the full generic type
                    // List<TitleClassListBean> so the parser can build the right element type; the
                    // cast is unchecked.
                    titleList = (List<TitleClassListBean>) JsonUtil.parseJsonToList(getTitleListStr, new TypeToken<List<TitleClassListBean>>() {}.getType());
                    mGetListCallback.onPostExecute(titleList);
                }
            }
        });
    }

    /**
     * 从缓存中读取分类标题列表
     */
    public static List<TitleClassListBean> getTitleListFromStore(Context context){
        // Synchronous read with no request, usable to show something before getTitleList returns.
        String getTitleListStr = StoreUtil.readDataFromCache(context, "TitleSortList");
        // Returns null, not an empty list, when nothing is cached or the cached text is empty.
        // This lets callers tell "no cache" apart from the empty list the network method delivers
        // on failure.
        return !TextUtils.isEmpty(getTitleListStr)?
               (List<TitleClassListBean>) JsonUtil
               .parseJsonToList(getTitleListStr,
                                new TypeToken<List<TitleClassListBean>>() {}
                                .getType()):null;
    }



    /**
     * 获取音频列表
     * 
     * @param needStoreDate 是否需要将获取的数据进行缓存
     */
    public static void getAudioList(final boolean needStoreDate,
                                    final Context context,
                                    final int cId,
                                    final Long endTime,
                                    final GetListCallback mGetListCallback) {
        // Parameters go into the URL query here instead of AjaxParams. With cId 3 and endTime 1500
        // the URL ends "?cId=3&endTime=1500"; a null endTime becomes the literal text "null"
        // through string concatenation.
        http.post(Constants.GET_AUDIO_LIST + "?cId=" + cId + "&endTime="
                + endTime, new AjaxCallBack<Object>() {
            // Empty fallback handed over on failure; replaced by the parsed list on success.
            private List<AudioBean> audioList = new ArrayList<AudioBean>();

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mGetListCallback.onPostExecute(audioList);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                if(t != null){
                    String getMoreAudioListStr = JsonUtil.getFieldValue(t.toString(),
                                                                        "list");
                    
                    // The result is cached under "AudioList" only when needStoreDate is true. A
                    // call with false leaves the previously cached list untouched for
                    // getAudioListFromStore.
                    if(needStoreDate){
                        StoreUtil.writeData(context,
                                            getMoreAudioListStr,
                                            "AudioList");
                    }
                    
                    // Parsing happens after the optional cache write, so the cache holds the
                    // unparsed "list" text that getAudioListFromStore later parses with the same
                    // type.
                    audioList = (List<AudioBean>) JsonUtil.parseJsonToList(getMoreAudioListStr,
                            new TypeToken<List<AudioBean>>() {}.getType());
                    mGetListCallback.onPostExecute(audioList);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // Pre step for the caller; this callback overrides onStart last, but the library
                // calls it at request start regardless of declaration order.
                mGetListCallback.onPreExecute();
            }
        });
    }

    /**
     * 获取下拉加载的类型音频列表
     * 此方法不对结果进行数据缓存
     */
    public static void getDropDownAudio(final Context context,
                                        final int cId,
                                        final Long endTime,
                                        final GetListCallback mGetListCallback) {
    	// Same URL shape as getAudioList but a different endpoint, and this method never caches
    	// its result.
    	http.post(Constants.GET_DROP_DOWN_AUDIO + "?cId=" + cId + "&endTime="
                + endTime, new AjaxCallBack<Object>() {
            // Empty fallback handed over on failure.
            private List<AudioBean> audioList = new ArrayList<AudioBean>();

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mGetListCallback.onPostExecute(audioList);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                if(t != null){
                    // No cache write follows, so getAudioListFromStore keeps returning whatever
                    // getAudioList last stored.
                    String getMoreAudioListStr = JsonUtil.getFieldValue(t.toString(),
                                                                        "list");
                    audioList = (List<AudioBean>) JsonUtil.parseJsonToList(getMoreAudioListStr,
                            new TypeToken<List<AudioBean>>() {}.getType());
                    // Delivered only for a non-null body; a null body produces no post callback.
                    mGetListCallback.onPostExecute(audioList);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                mGetListCallback.onPreExecute();
            }
        });
    }

    /**
     * 从缓存中读取音频列表数据
     */
    public static List<AudioBean> getAudioListFromStore(Context context) {
        // Reads the slot written by getAudioList when its needStoreDate is true.
        String audioListJsonStrCache = StoreUtil.readDataFromCache(context,
                                                                   "AudioList");

        // Null when nothing is cached or the cached text is empty, matching the other FromStore
        // readers.
        return !TextUtils.isEmpty(audioListJsonStrCache) ? (List<AudioBean>) JsonUtil
                .parseJsonToList(audioListJsonStrCache,
                                 new TypeToken<List<AudioBean>>() {
                                 }.getType()) : null;
    }

    /**
     * 从缓存中读取轮播音频列表数据
     */
    public static List<AudioBean> getBannerListFromStore(Context context) {
        // Reads the slot that getBannerList writes.
        String bannerListJsonStrCache = StoreUtil.readDataFromCache(context,
                                                                    "RollList");

        // Null when the slot is empty; otherwise the cached text is parsed as a list of AudioBean.
        return !TextUtils.isEmpty(bannerListJsonStrCache) ? (List<AudioBean>) JsonUtil
                .parseJsonToList(bannerListJsonStrCache,
                                 new TypeToken<List<AudioBean>>() {
                                 }.getType()) : null;
    }

    /**
     * 获取轮播显示的音频列表，并缓存结果
     */
    public static void getBannerList(final Context context,
                                     final int cId,
                                     final GetListCallback mGetListCallback) {
        // Unlike getAudioList, cId travels in the request body via AjaxParams, converted to text
        // first.
        AjaxParams getBannerListParams = new AjaxParams();
        getBannerListParams.put("cId", String.valueOf(cId));

        http.post(Constants.GET_ROLL_SHOW_AUDIO_LIST,
                  getBannerListParams,
                  new AjaxCallBack<Object>() {
                      // Empty fallback handed over on failure.
                      private List<AudioBean> bannerList = new ArrayList<AudioBean>();

                      @Override
                      public void onFailure(Throwable t,
                                            int errorNo,
                                            String strMsg) {
                          super.onFailure(t, errorNo, strMsg);
                          mGetListCallback.onPostExecute(bannerList);
                      }

                      @Override
                      public void onSuccess(Object t) {
                          super.onSuccess(t);
                          if(t != null){
                              // Keeps only the "list" field of the response.
                              String getBannerListStr = JsonUtil.getFieldValue(t.toString(),
                                                                         "list");
                              // One cache slot serves every cId: the key "RollList" does not
                              // include the category, so the latest successful response is what
                              // getBannerListFromStore returns.
                              StoreUtil.writeData(context,
                                                  getBannerListStr,
                                                  "RollList");
                              
                              // Parsed after caching, so the stored text and the delivered list
                              // come from the same field value.
                              bannerList = (List<AudioBean>) JsonUtil.parseJsonToList(getBannerListStr,
                                      new TypeToken<List<AudioBean>>() {
                                      }.getType());
                              mGetListCallback.onPostExecute(bannerList);
                          }
                      }

                      @Override
                      public void onStart() {
                          super.onStart();
                          mGetListCallback.onPreExecute();
                      }

                  });
    }

    /**
     * 获取专辑列表，并按parentId缓存结果
     */
    public static void getAlbumList(final Context context,
                                    final int parentId,
                                    final int cType,
                                    final GetListCallback mGetListCallback) {
        // Both ids are sent as text in the request body.
        AjaxParams getAlbumListParams = new AjaxParams();
        getAlbumListParams.put("parentId", String.valueOf(parentId));
        getAlbumListParams.put("cType", String.valueOf(cType));
        
        http.post(Constants.GET_ALBUM_LIST, getAlbumListParams,
                new AjaxCallBack<Object>() {
            // Empty fallback handed over on failure.
            private List<AlbumListBean> albumList = new ArrayList<AlbumListBean>();

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mGetListCallback.onPostExecute(albumList);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                if(t != null){
                    // Keeps only the "list" field of the response.
                    String getAlbumListStr = JsonUtil.getFieldValue(t.toString(), "list");
                    
                    // The key includes parentId, e.g. parentId 5 gives "AlbumList5". cType is not
                    // part of the key, so calls with the same parentId but different cType share
                    // one slot.
                    StoreUtil.writeData(context,
                                        getAlbumListStr,
                                        "AlbumList" + parentId);
                    
                    // Parsed into album beans and delivered to the caller after the cache write.
                    albumList = (List<AlbumListBean>) JsonUtil.parseJsonToList(getAlbumListStr,
                            new TypeToken<List<AlbumListBean>>() {
                            }.getType());
                    mGetListCallback.onPostExecute(albumList);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                mGetListCallback.onPreExecute();
            }
        });
    }

    /**
     * 从缓存中读取指定parentId的专辑列表
     */
    public static List<AlbumListBean> getAlbumListFromStore(Context context,
                                                            int parentId) {
        // Builds the key exactly as getAlbumList does; a change to either concatenation must be
        // mirrored in the other or reads will miss.
        String albumListJsonStrCache = StoreUtil.readDataFromCache(context,
                                                                   "AlbumList"
                                                                           + parentId);

        // Null when that parentId has nothing cached.
        return !TextUtils.isEmpty(albumListJsonStrCache) ? (List<AlbumListBean>) JsonUtil
                .parseJsonToList(albumListJsonStrCache,
                                 new TypeToken<List<AlbumListBean>>() {
                                 }.getType()) : null;
    }

    /**
     * 主播列表
     * 
     * @param abmId 专辑的id
     */
    public static void getAuthorList(Context context, int abmId, final GetListCallback mGetListCallback) {
        // The album id is sent as text; the context parameter is not used in the request.
        AjaxParams getAuthorListParams = new AjaxParams();
        getAuthorListParams.put("abmId", String.valueOf(abmId));
        
        http.post(Constants.GET_AUTHOR_LIST, getAuthorListParams,
                new AjaxCallBack<Object>() {
            // Empty fallback handed over on failure; this method keeps no cache.
            private List<AuthorInfoBean> authorList = new ArrayList<AuthorInfoBean>();

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mGetListCallback.onPostExecute(authorList);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                if(t != null){
                    // Keeps only the "list" field of the response.
                    String getAuthorListStr = JsonUtil.getFieldValue(t.toString(), "list");
                    
                    authorList = (List<AuthorInfoBean>) JsonUtil.parseJsonToList(getAuthorListStr,
                            new TypeToken<List<AuthorInfoBean>>() {
                            }.getType());
                    mGetListCallback.onPostExecute(authorList);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                mGetListCallback.onPreExecute();
            }
        });
    }

    /**
     * 获取用户收藏的专辑信息
     */
    public static void getUserCollectAlbumList(Context context,
                                               String userId,
                                               final GetListCallback mGetListCallback) {

        AjaxParams getUserCollectAlbumListParams = new AjaxParams();
        // String.valueOf on a null userId sends the text "null" rather than omitting the field.
        getUserCollectAlbumListParams.put("userId", String.valueOf(userId));
    
        http.post(Constants.GET_USER_COLLECTION_ALBUM_LIST, getUserCollectAlbumListParams, new AjaxCallBack<Object>() {
            // Empty fallback handed over on failure; no cache is kept for collections.
            private List<AlbumListBean> userCollectAlbumList = new ArrayList<AlbumListBean>();
    
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mGetListCallback.onPostExecute(userCollectAlbumList);
            }
    
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                if(t != null){
                    // Keeps only the "list" field of the response.
                    String getUserCollectAlbumListStr = JsonUtil.getFieldValue(t.toString(), "list");
    
                    // Parsed into album beans and delivered to the caller.
                    userCollectAlbumList = (List<AlbumListBean>) JsonUtil.parseJsonToList(getUserCollectAlbumListStr,
                                                                    new TypeToken<List<AlbumListBean>>() {
                                                                    }.getType());
                    mGetListCallback.onPostExecute(userCollectAlbumList);
                }
            }
    
            @Override
            public void onStart() {
                super.onStart();
                mGetListCallback.onPreExecute();
            }
        });
    }
    
    /**
     * 获取用户收藏的音频信息
     */
    public static void getUserCollectAudioList(Context context,
                                               String userId,
                                               final GetListCallback mGetListCallback) {

        AjaxParams getUserCollectAudioListParams = new AjaxParams();
        // Same conversion as the album variant: a null userId is sent as the text "null".
        getUserCollectAudioListParams.put("userId",
                                          String.valueOf(userId));
        
        http.post(Constants.GET_USER_COLLECTION_AUDIO_LIST,
                  getUserCollectAudioListParams,
                  new AjaxCallBack<Object>() {
                      // Empty fallback handed over on failure.
                      private List<AudioBean> mAudioList = new ArrayList<AudioBean>();
                      
                      @Override
                      public void onFailure(Throwable t,
                                            int errorNo,
                                            String strMsg) {
                          super.onFailure(t,errorNo,strMsg);
                          mGetListCallback.onPostExecute(mAudioList);
                      }
                      
                      @Override
                      public void onSuccess(Object t) {
                          super.onSuccess(t);
                          if(t != null){
                              // Keeps only the "list" field of the response.
                              String getUserCollectAudioListStr = JsonUtil.getFieldValue(t.toString(),
                                                                                         "list");
                              
                              // Parsed into audio beans and delivered to the caller.
                              mAudioList = (List<AudioBean>) JsonUtil.parseJsonToList(getUserCollectAudioListStr,
                                                                    new TypeToken<List<AudioBean>>() {}
                                                                    .getType());
                              mGetListCallback.onPostExecute(mAudioList);
                          }
                      }
                      
                      @Override
                      public void onStart() {
                          super.onStart();
                          mGetListCallback.onPreExecute();
                      }
        });
    }

    /**
     * 删除用户订阅的专辑
     *
     * @param abmId 专辑的id
     */
    public static void delUserAlbumCollect(Context context,
                                       String userId,
                                       int abmId,
                                       final GetCodeCallback mGetCodeCallback) {
        // userId goes in as given; the int album id is converted to text.
        AjaxParams delUserAlbumCollectParams = new AjaxParams();
        delUserAlbumCollectParams.put("userId", userId);
        delUserAlbumCollectParams.put("abmId", String.valueOf(abmId));
        
        http.post(Constants.DEL_USER_ALBUM_COLLECTION,
                delUserAlbumCollectParams, new AjaxCallBack<Object>() {
                    // Stays "" on failure, so the caller can tell a transport failure apart from
                    // any code the server returns.
                    private String code = "";

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        mGetCodeCallback.onPostExecute(code);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        if(t != null){
                            // Only the "code" field is passed on; its meaning is left to the
                            // caller.
                            code = JsonUtil.getFieldValue(t.toString(),
                                                          "code");
                            mGetCodeCallback.onPostExecute(code);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        mGetCodeCallback.onPreExecute();
                    }
                });
    }

    /**
     * 为用户添加订阅的专辑
     * 
     * @param abmId 专辑的id
     */
    public static void addUserAlbumCollect(Context context,
                                       String userId,
                                       int abmId,
                                       final GetCodeCallback mGetCodeCallback) {
        // Same parameters as delUserAlbumCollect, sent to the add endpoint.
        AjaxParams addUserAlbumCollectParams = new AjaxParams();
        addUserAlbumCollectParams.put("userId", userId);
        addUserAlbumCollectParams.put("abmId", String.valueOf(abmId));
        
        http.post(Constants.ADD_USER_ALBUM_COLLECTION,
                addUserAlbumCollectParams, new AjaxCallBack<Object>() {
                    // "" on failure, as in the delete variant.
                    private String code = "";

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        mGetCodeCallback.onPostExecute(code);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        if(t != null){
                            // Only the "code" field is passed on.
                            code = JsonUtil.getFieldValue(t.toString(),
                                                          "code");
                            mGetCodeCallback.onPostExecute(code);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        mGetCodeCallback.onPreExecute();
                    }
        });
    }

    /**
     * 获取用户关注的主播列表
     */
    public static void getUserAttentionList(Context context,
                                            String userId, final GetListCallback mGetListCallback) {

        AjaxParams getUserAttentionListParams = new AjaxParams();
        // userId is sent as given, without String.valueOf.
        getUserAttentionListParams.put("userId", userId);
        
        http.post(Constants.LIST_CARE_ANCHOR, getUserAttentionListParams, new AjaxCallBack<Object>() {
            // Empty fallback handed over on failure.
            private List<AuthorInfoBean> mAuthorListBeans = new ArrayList<AuthorInfoBean>();

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mGetListCallback.onPostExecute(mAuthorListBeans);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                if (t != null) {
                    // Keeps only the "list" field, then parses it as author beans.
                    String getUserCollectAlbumListStr = JsonUtil.getFieldValue(t
                            .toString(), "list");

                    mAuthorListBeans = (List<AuthorInfoBean>) JsonUtil
                            .parseJsonToList(
                                    getUserCollectAlbumListStr,
                                    new TypeToken<List<AuthorInfoBean>>() {
                                    }.getType());
                    // Delivered only for a non-null body.
                    mGetListCallback.onPostExecute(mAuthorListBeans);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                mGetListCallback.onPreExecute();
            }
        });
    }

    /**
     * 获取主播的音频列表
     * @param anId 主播的id
     */
    public static void getAnchorAudioList(Context context, int anId, final GetListCallback mGetListCallback) {
        AjaxParams getAnchorAudioListParams = new AjaxParams();
        // The anchor id is sent as text.
        getAnchorAudioListParams.put("anId", String.valueOf(anId));

        // Shares its endpoint constant with getAuthorAudioList further down, but sends no endTime
        // and parses each element as AuthorAudioListBean instead of AudioBean.
        http.post(Constants.GET_AUTHOR_AUDIO_LIST, getAnchorAudioListParams, new AjaxCallBack<Object>() {
            // Empty fallback handed over on failure.
            private List<AuthorAudioListBean> mAuthorAudioListList = new ArrayList<AuthorAudioListBean>();

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mGetListCallback.onPostExecute(mAuthorAudioListList);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                if (t != null) {
                    String getAnchorAudioListStr = JsonUtil.getFieldValue(t.toString(), "list");

                    // Parsed into AuthorAudioListBean elements and delivered to the caller.
                    mAuthorAudioListList = (List<AuthorAudioListBean>) JsonUtil.parseJsonToList(getAnchorAudioListStr, new TypeToken<List<AuthorAudioListBean>>() {
                    }.getType());
                    mGetListCallback.onPostExecute(mAuthorAudioListList);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                mGetListCallback.onPreExecute();
            }
        });
    }

    /**
     * 获取主播的专辑列表
     * @param anId 主播的id
     */
    public static void getAnchorAlbumList(Context context, int anId, final GetListCallback mGetListCallback) {
        AjaxParams getAnchorAlbumListParams = new AjaxParams();
        getAnchorAlbumListParams.put("anId", String.valueOf(anId));

        // Shares its endpoint constant with getAuthorAlbumList, but sends only anId, without cId
        // or pageCount.
        http.post(Constants.GET_AUTHOR_ALBUM_LIST, getAnchorAlbumListParams, new AjaxCallBack<Object>() {
            // Empty fallback handed over on failure.
            private List<AlbumListBean> mAuthorAlbumList = new ArrayList<AlbumListBean>();

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mGetListCallback.onPostExecute(mAuthorAlbumList);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                if (t != null) {
                    String albumListJsonStr = JsonUtil.getFieldValue(t.toString(),"list");

                    // Parsed into album beans and delivered to the caller.
                    mAuthorAlbumList = (List<AlbumListBean>) JsonUtil.parseJsonToList(albumListJsonStr,new TypeToken<List<AlbumListBean>>() {
                    }.getType());
                    mGetListCallback.onPostExecute(mAuthorAlbumList);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                mGetListCallback.onPreExecute();
            }
        });
    }

    /**
     * 获取主播相关信息
     * @param anId 主播的id
     */
    public static void getAnchorInfo(Context context, int anId, final GetBeanCallback mGetBeanCallback) {
        // The anchor id is sent as text.
        AjaxParams getAnchorInfoParams = new AjaxParams();
        getAnchorInfoParams.put("anId", String.valueOf(anId));

        http.post(Constants.GET_AUTHOR_INFO, getAnchorInfoParams, new AjaxCallBack<Object>() {
            // The fallback is a fresh AuthorInfoBean rather than null, so on failure the caller
            // receives an object with default field values.
            private AuthorInfoBean mAuthorInfoBean = new AuthorInfoBean();

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mGetBeanCallback.onPostExecute(mAuthorInfoBean);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                if (t != null) {
                    // Reads the "anchor" field instead of "list", since this endpoint returns one
                    // object.
                    String getAnchorInfoStr = JsonUtil.getFieldValue(t.toString(), "anchor");

                    // A single bean is parsed with a plain class literal; no TypeToken is needed
                    // because the type is not generic.
                    mAuthorInfoBean = JsonUtil.parseJsonToBean(getAnchorInfoStr, AuthorInfoBean.class);
                    // Delivered through the generic GetBeanCallback method, so the receiver
                    // decides the static type it expects.
                    mGetBeanCallback.onPostExecute(mAuthorInfoBean);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                mGetBeanCallback.onPreExecute();
            }
        });
    }
    
    /**
     * 主播加入到关注列表
     * @param anId 主播的id
     */
    public static void addAnchorAttention(Context context, String userId, int anId, final GetCodeCallback mGetCodeCallback) {
        AjaxParams addAnchorAttentionParams = new AjaxParams();
        // Both the user and anchor ids are sent; the anchor id is converted to text.
        addAnchorAttentionParams.put("userId", userId);
        addAnchorAttentionParams.put("anId", String.valueOf(anId));

        http.post(Constants.ADD_CARE_ANCHOR, addAnchorAttentionParams, new AjaxCallBack<Object>() {
            // "" on failure, distinct from any server code.
            private String code = "";

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mGetCodeCallback.onPostExecute(code);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                if (t != null) {
                    // Only the "code" field is passed on.
                    code = JsonUtil.getFieldValue(t.toString(), "code");

                    mGetCodeCallback.onPostExecute(code);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                mGetCodeCallback.onPreExecute();
            }
        });
    }

    /**
     * 把主播移除于关注列表
     * @param anId 主播的id
     */
    public static void delAnchorAttention(Context context, String userId, int anId, final GetCodeCallback mGetCodeCallback) {
        AjaxParams delAnchorAttentionParam = new AjaxParams();
        delAnchorAttentionParam.put("userId", userId);
        // Same parameters as addAnchorAttention, sent to the delete endpoint.
        delAnchorAttentionParam.put("anId", String.valueOf(anId));

        http.post(Constants.DELETE_CARE_ANCHOR, delAnchorAttentionParam, new AjaxCallBack<Object>() {
            // "" on failure.
            private String code = "";

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mGetCodeCallback.onPostExecute(code);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                if (t != null) {
                    // Only the "code" field is passed on.
                    code = JsonUtil.getFieldValue(t.toString(), "code");
                    mGetCodeCallback.onPostExecute(code);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                mGetCodeCallback.onPreExecute();
            }
        });
    }

    /**
     * 用户登录
     * @param username 邮箱
     * @param userpwd 注册密码
     */
    public static void userLogin(Context context, String username, String userpwd, final GetCodeCallback mGetCodeCallback) {
        AjaxParams userLoginParam = new AjaxParams();
        // The username argument is sent under the "email" key.
        userLoginParam.put("email", username);
        userLoginParam.put("pwd", userpwd);

        http.post(Constants.EMAIL_LOGIN, userLoginParam, new AjaxCallBack<Object>() {
            // "" on failure.
            private String result = "";

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mGetCodeCallback.onPostExecute(result);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                if (t != null) {

                    // The whole response body is passed on, not one field, so the caller must
                    // parse the login result itself.
                    mGetCodeCallback.onPostExecute(t.toString());
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                mGetCodeCallback.onPreExecute();
            }
        });
    }
    
    /**
     * 获取音频评论列表
     * @param adoId  音频的id
     */
    public static void getAudioCommentList(Context context, int adoId, final GetListCallback mGetListCallback) {
        AjaxParams getAudioCommentListParam = new AjaxParams();
        // The audio id is sent as text.
        getAudioCommentListParam.put("adoId", String.valueOf(adoId));

        http.post(Constants.GET_COMMENT_LIST, getAudioCommentListParam, new AjaxCallBack<Object>() {
            // Empty fallback handed over on failure.
            private List<CommentBean> mCommentList = new ArrayList<CommentBean>();

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mGetListCallback.onPostExecute(mCommentList);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                if (t != null) {
                    String getAudioCommentListStr = JsonUtil.getFieldValue(t.toString(), "list");
                    // Keeps only the "list" field and parses it as comment beans.
                    mCommentList = (List<CommentBean>) JsonUtil.parseJsonToList(getAudioCommentListStr, new TypeToken<List<CommentBean>>() {
                    }.getType());

                    mGetListCallback.onPostExecute(mCommentList);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                mGetListCallback.onPreExecute();
            }
        });
    }

    /**
     * 获取用户的评论列表
     */
    public static void getUserCommentList(Context context, String pageCount, String userId, final GetListCallback mGetListCallback) {
        AjaxParams getUserCommentListParam = new AjaxParams();
        // pageCount is already a String and is sent unchanged.
        getUserCommentListParam.put("pageCount", pageCount);
        getUserCommentListParam.put("userId", userId);

        http.post(Constants.GET_MY_COMMENT, getUserCommentListParam, new AjaxCallBack<Object>() {
            // Empty fallback handed over on failure.
            private List<UserCommentBean> mMyCommentList = new ArrayList<UserCommentBean>();

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mGetListCallback.onPostExecute(mMyCommentList);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                if (t != null) {
                    // Keeps only the "list" field of the response.
                    String getUserCommentListParam = JsonUtil.getFieldValue(t.toString(), "list");
                    // Parsed into UserCommentBean elements and delivered to the caller.
                    mMyCommentList = (List<UserCommentBean>) JsonUtil.parseJsonToList(getUserCommentListParam, new TypeToken<List<UserCommentBean>>() {
                    }.getType());

                    mGetListCallback.onPostExecute(mMyCommentList);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                mGetListCallback.onPreExecute();
            }
        });
    }

    /**
     * 添加音频收藏列表
     * @param adoId 音频的id
     */
    public static void addAudioCollect(Context context, String userId, int adoId, final GetCodeCallback mGetCodeCallback) {
        AjaxParams addAudioCollectParams = new AjaxParams();
        addAudioCollectParams.put("userId", userId);
        // The audio id is an int here and is converted to text.
        addAudioCollectParams.put("adoId", String.valueOf(adoId));

        http.post(Constants.ADD_USER_AUDIO_COLLECTION, addAudioCollectParams, new AjaxCallBack<Object>() {
            // "" on failure.
            private String code = "";

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mGetCodeCallback.onPostExecute(code);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                if (t != null) {
                    // Only the "code" field is passed on.
                    code = JsonUtil.getFieldValue(t.toString(), "code");

                    mGetCodeCallback.onPostExecute(code);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                mGetCodeCallback.onPreExecute();
            }
        });
    }

    /**
     * 删除音频收藏列表
     * @param adoId 音频的id
     */
    public static void delAudioCollect(Context context, String userId, int adoId, final GetCodeCallback mGetCodeCallback) {
        AjaxParams delAudioCollectParams = new AjaxParams();
        delAudioCollectParams.put("userId", userId);
        // Same parameters as addAudioCollect, sent to the delete endpoint.
        delAudioCollectParams.put("adoId", String.valueOf(adoId));

        http.post(Constants.DEL_USER_AUDIO_COLLECTION, delAudioCollectParams, new AjaxCallBack<Object>() {
            // "" on failure.
            private String code = "";

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mGetCodeCallback.onPostExecute(code);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                if (t != null) {
                    // Only the "code" field is passed on.
                    code = JsonUtil.getFieldValue(t.toString(), "code");

                    mGetCodeCallback.onPostExecute(code);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                mGetCodeCallback.onPreExecute();
            }
        });
    }

    /**
     * 用户添加音频评论，回调返回comId
     * @param adoId 音频的id
     * @param content 评论的内容
     */
    public static void addAudioComment(Context context, String adoId, String userId, String content, final GetCodeCallback mGetCodeCallback) {
        // adoId arrives as a String here, unlike the collect methods that take an int, so it is
        // put in without conversion.
        AjaxParams addAudioCommentParams = new AjaxParams();
        addAudioCommentParams.put("userId", userId);
        addAudioCommentParams.put("adoId", adoId);
        addAudioCommentParams.put("content", content);

        http.post(Constants.ADD_COMMENT, addAudioCommentParams, new AjaxCallBack<Object>() {
            // "" on failure, so a missing comment id and a transport failure look the same to the
            // caller.
            private String code = "";

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mGetCodeCallback.onPostExecute(code);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                if (t != null) {

                    // Extracts "comId" rather than "code"; the value handed to the callback is the
                    // id of the new comment.
                    code = JsonUtil.getFieldValue(t.toString(), "comId");

                    mGetCodeCallback.onPostExecute(code);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                mGetCodeCallback.onPreExecute();
            }
        });
    }

    /**
     * 通过邮箱注册
     * @param email 邮箱
     * @param pwd 注册密码
     * @param nickName 昵称
     * @param sex 性别
     * @param headFile 用户头像图片文件
     */
    public static void userRegister(Context context, String email, String pwd, String nickName, String sex, File headFile, final GetCodeCallback mGetCodeCallback) {
        // The try covers the whole setup because putting a File into AjaxParams can throw
        // FileNotFoundException, which the catch below handles.
        try {
            AjaxParams userRegisterParams = new AjaxParams();
            userRegisterParams.put("email", email);
            userRegisterParams.put("pwd", pwd);
            userRegisterParams.put("nickName", nickName);
            userRegisterParams.put("sex", sex);
            // The only put that takes a File; the others take text.
            userRegisterParams.put("headFile", headFile);

            http.post(Constants.REGISTE, userRegisterParams, new AjaxCallBack<Object>() {
                // "" on failure.
                private String result = "";

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    mGetCodeCallback.onPostExecute(result);
                }

                @Override
                public void onSuccess(Object t) {
                    super.onSuccess(t);
                    if (t != null) {

                        // The whole response body is passed on, so the caller parses the
                        // registration result itself.
                        mGetCodeCallback.onPostExecute(t.toString());
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    mGetCodeCallback.onPreExecute();
                }
            });
        } catch (FileNotFoundException e) {
            // Reached before any request is sent, so no onStart fires and no onPreExecute runs on
            // this path.
            e.printStackTrace();
            // The caller still gets a post callback with "", the same value as a network failure.
            mGetCodeCallback.onPostExecute("");
        }
    }

    /**
     * 获取用户信息
     */
    public static void getUserInfo(Context context, String userId, final GetBeanCallback mGetBeanCallback){
        AjaxParams getUserInfoParams = new AjaxParams();
        // userId is sent as given.
        getUserInfoParams.put("userId",userId);

        http.post(Constants.GET_USER_INFO,getUserInfoParams,new AjaxCallBack<Object>() {
            // Fresh UserFind returned on failure, so the caller receives an object with default
            // fields rather than null.
            private UserFind userBean = new UserFind();

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mGetBeanCallback.onPostExecute(userBean);
            }

            @Override
            public void onStart() {
                super.onStart();
                mGetBeanCallback.onPreExecute();
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                if (t != null) {
                    // Reads the "user" field and parses it as one bean with a class literal.
                    String getUserInfoStr = JsonUtil.getFieldValue(t.toString(), "user");
                    userBean = JsonUtil.parseJsonToBean(getUserInfoStr, UserFind.class);
                    // Delivered through the generic bean callback.
                    mGetBeanCallback.onPostExecute(userBean);
                }
            }
        });
    }

    /**
     * 修改用户资料
     * @param nickName 昵称
     * @param sex 性别
     * @param headFile 用户头像图片文件
     * @param mGetCodeCallback 回调返回服务器的响应内容
     */
    public static void ModifiedUserData(Context context,String userId, String nickName, File headFile, String sex, final GetCodeCallback mGetCodeCallback) {
        // Guarded for the same FileNotFoundException that a File put can throw in userRegister.
        try {
            AjaxParams ModifiedUserData = new AjaxParams();
            ModifiedUserData.put("userId", userId);
            ModifiedUserData.put("nickName", nickName);
            // The File put is the step that can raise the caught exception; the put that follows
            // is skipped in that case.
            ModifiedUserData.put("headFile", headFile);
            ModifiedUserData.put("sex", sex);
            
            http.post(Constants.MODIFIED_USERDATA, ModifiedUserData, new AjaxCallBack<Object>() {
                // "" on failure.
                private String result = "";

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    mGetCodeCallback.onPostExecute(result);
                }

                @Override
                public void onSuccess(Object t) {
                    super.onSuccess(t);
                    if (t != null) {
                        // The whole response body is passed on, as the method's own comment says.
                        mGetCodeCallback.onPostExecute(t.toString());
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    mGetCodeCallback.onPreExecute();
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Post callback with "" without a prior pre callback, since no request was made.
            mGetCodeCallback.onPostExecute("");
        }
    }

    /**
     * 使用第三方登录
     * @param platId 第三方id
     * @param type 第三方平台类型
     * @param platName 第三方昵称
     * @param platHeadUrl 第三方用户头像url
     * @param mGetCodeCallback 回调返回服务器的响应内容
     */
    public static void registeThirdPart(Context context, String platId, int type, String platName, String platHeadUrl, final GetCodeCallback mGetCodeCallback){
        AjaxParams registeThirdPartParams = new AjaxParams();
        registeThirdPartParams.put("platId",platId);
        // The platform type is sent as its decimal text.
        registeThirdPartParams.put("type",String.valueOf(type));
        registeThirdPartParams.put("platName",platName);
        registeThirdPartParams.put("platHeadUrl",platHeadUrl);

        http.post(Constants.REGISTE_THIRD_PART, registeThirdPartParams, new AjaxCallBack<Object>() {
            // "" on failure.
            private String result = "";

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mGetCodeCallback.onPostExecute(result);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                if (t != null) {
                    // The whole response body is passed on unchanged.
                    mGetCodeCallback.onPostExecute(t.toString());
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                mGetCodeCallback.onPreExecute();
            }
        });
    }

    /**
     * 查询用户关注的主播数量
     * @param mGetCodeCallback 回调返回result字段
     */
    public static void countCareAnchor(Context context , String userId, final GetCodeCallback mGetCodeCallback){
        AjaxParams countCareAnchorParams = new AjaxParams();
        // userId is sent as given.
        countCareAnchorParams.put("userId",userId);

        http.post(Constants.COUNT_CARE_ANCHOR, countCareAnchorParams, new AjaxCallBack<Object>() {
            // "" on failure.
            private String code = "";

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mGetCodeCallback.onPostExecute(code);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                if (t != null) {
                    // Extracts the "result" field, not "code"; the caller receives it as text and
                    // must convert it if it needs a number.
                    code = JsonUtil.getFieldValue(t.toString(),"result");
                    
                    mGetCodeCallback.onPostExecute(code);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                mGetCodeCallback.onPreExecute();
            }
        });
    }

    /**
     * 获取本地下载的音频列表将缓存文件夹与本地数据库进行比较，如果发现有的音频文件被手动删除了就把相应的记录也在数据据中删除。
     */
    public static List<AudioBean> getLocalAudioList(Context context){
        LocalAudioSqliteHelper db = null;
        ArrayList<String> localAudioNamelist = null;
        // Download folder on external storage where each audio file is expected to be named by its
        // adoId plus ".mp3"; delDownloadAudio builds the same path, so the two must stay
        // identical.
        String filename = Environment.getExternalStorageDirectory()
                .getPath() + "/com.telrorel/" + "/ListenHeadlineCache/ContentDetailsActivity";

        if (db == null) {
            // Opens "localAudio.db" at version 1, the same name and version delDownloadAudio uses,
            // so both methods work on one table.
            db = new LocalAudioSqliteHelper(context, "localAudio.db", null, 1);
        }

        // Snapshot of the records taken before reconciliation; the loops below iterate this list
        // while deleting rows from the database.
        List<AudioBean> mAudioList = db.getLocalAudioList();

        File file = new File(filename);
        if(file.exists()){
            // Filled only when the folder exists; otherwise the list stays null and the branch
            // below treats it as having no files.
            localAudioNamelist = StoreUtil.getFiles(filename);
        }

        /*
        * 取数据库中每个音频的adoId与缓存文件夹中的文件名称相比较
        * 所有文件都找完了，一一比较完，如果都不相同就手动把数据库中的该条记录删除
        * */
        if(localAudioNamelist == null || localAudioNamelist.size() == 0){
            // A missing folder or an empty one means no downloaded file is present, so every
            // record is removed.
            for(AudioBean bean :mAudioList){
                db.deleteAudio(bean);
            }
        } else {
            // For each record, a linear scan of the file names decides whether it is kept, so the
            // cost grows with records times files.
            for (int i = 0;i < mAudioList.size();i++) {
                String adoIdStr;
                for (int m = 0;m < localAudioNamelist.size();m++) {
                    // Expected file name for this record, e.g. adoId 42 gives "42.mp3"; matching
                    // is an exact, case-sensitive string comparison.
                    adoIdStr = String.valueOf(mAudioList.get(i).getAdoId()) + ".mp3";

                    // A matching file keeps the record and ends the scan for it.
                    if(adoIdStr.equals(localAudioNamelist.get(m))){
                        break;
                    }

                    // Deletion happens only after the last name is checked without a match. With
                    // files "12.mp3" and "30.mp3", a record with adoId 12 matches at m 0 and
                    // stays, while adoId 7 reaches m 1 unmatched and is deleted.
                    if(m == localAudioNamelist.size() - 1){
                        /*
                         * 手动把数据库中的该条记录删除
                         */
                        db.deleteAudio(mAudioList.get(i));
                    }
                }
            }
        }
        
        // Queries again instead of returning the snapshot, so the result reflects the deletions
        // just made.
        return db.getLocalAudioList();
    }

    /**
     * 通过Adoid从本地删除音频文件及数据库记录
     * @param audioBean 要删除的音频Bean
     * @param mGetCodeCallback 文件删除成功返回"1"，否则返回"0"
     */
    public static void delDownloadAudio(Context context,AudioBean audioBean, final GetCodeCallback mGetCodeCallback){
        // Same folder path as getLocalAudioList.
        String filename = Environment.getExternalStorageDirectory()
                                     .getPath() + "/com.telrorel/" + 
                                      "/ListenHeadlineCache/ContentDetailsActivity";
        // Same database name and version as getLocalAudioList.
        LocalAudioSqliteHelper db = new LocalAudioSqliteHelper(context, "localAudio.db", null, 1);
        // The record is removed first and regardless of whether the file deletion below succeeds.
        db.deleteAudio(audioBean);

        // Targets adoId plus ".mp3" in the download folder, e.g. adoId 42 gives ".../42.mp3". The
        // callback runs synchronously on the calling thread, and onPreExecute is never called
        // here.
        if(StoreUtil.deleteFile(filename + "/" + audioBean.getAdoId() + ".mp3")){
            mGetCodeCallback.onPostExecute("1");
        } else {
            // "0" reports only that the file was not deleted; the database record is already gone
            // at this point.
            mGetCodeCallback.onPostExecute("0");
        }
    }

    /**
     * 验证验证码并为用户设置新密码
     * @param email 用户注册邮箱
     * @param newPwd 新密码
     * @param verifyCode 验证码
     */
    public static void updateUserPassword(Context context, String email, String newPwd , String verifyCode, final GetCodeCallback mGetCodeCallback){
        AjaxParams updateUserPasswordParams = new AjaxParams();
        // Email, new password and verification code travel together; the key names are the ones
        // the endpoint receives.
        updateUserPasswordParams.put("email",email);
        updateUserPasswordParams.put("newPwd",newPwd);
        updateUserPasswordParams.put("verifiyCode", verifyCode);

        http.post(Constants.FORGETPWD_OK,updateUserPasswordParams,new AjaxCallBack<Object>(){
            // "" on failure.
            private String code = "";

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mGetCodeCallback.onPostExecute(code);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                if (t != null) {
                    // Only the "code" field is passed on.
                    code = JsonUtil.getFieldValue(t.toString(),"code");

                    mGetCodeCallback.onPostExecute(code);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                mGetCodeCallback.onPreExecute();
            }
        });
    }

    /**
     * 为用户获取重置密码的验证码
     * 
     * @param email 用户注册邮箱
     */
    public static void resetPwdRequest(Context context, String email, final GetCodeCallback mGetCodeCallback){
        AjaxParams resetPwdRequestParams = new AjaxParams();
        // Only the email is sent; the verification code it requests is what updateUserPassword
        // later submits.
        resetPwdRequestParams.put("email",email);

        http.post(Constants.FORGETPWD,resetPwdRequestParams,new AjaxCallBack<Object>(){
            // "" on failure.
            private String code = "";

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mGetCodeCallback.onPostExecute(code);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                if (t != null) {
                    // Only the "code" field is passed on.
                    code = JsonUtil.getFieldValue(t.toString(),"code");

                    mGetCodeCallback.onPostExecute(code);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                mGetCodeCallback.onPreExecute();
            }
        });
    }

    /**
     * 获取主播的音频信息
     * @param anId 主播id
     * @param endTime 某一时间之前的列表
     */
    public static void getAuthorAudioList(Context context,int anId,long endTime,final GetListCallback mGetListCallback){
        AjaxParams getAuthorAudioListParam = new AjaxParams();

        // Both values go in the request body as text, unlike getAudioList, which puts its endTime
        // in the URL.
        getAuthorAudioListParam.put("anId", String.valueOf(anId));
        getAuthorAudioListParam.put("endTime", String.valueOf(endTime));
        
        // Same endpoint constant as getAnchorAudioList, but this call adds endTime and parses
        // elements as AudioBean.
        http.post(Constants.GET_AUTHOR_AUDIO_LIST,getAuthorAudioListParam,new AjaxCallBack<Object>() {
            // Empty fallback handed over on failure.
            private List<AudioBean> mAudioList = new ArrayList<AudioBean>();

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mGetListCallback.onPostExecute(mAudioList);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                if (t != null) {
                    String getAuthorAudioListStr = JsonUtil.getFieldValue(t.toString(), "list");

                    // Parsed into audio beans and delivered to the caller.
                    mAudioList = (List<AudioBean>) JsonUtil.parseJsonToList(getAuthorAudioListStr, new TypeToken<List<AudioBean>>() {
                    }.getType());
                    mGetListCallback.onPostExecute(mAudioList);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                mGetListCallback.onPreExecute();
            }
        });
    }

    /**
     * 获取主播的专辑信息
     * @param anId 主播id
     * @param cId 分类Id
     * @param pageCount 页数
     */
    public static void getAuthorAlbumList(Context context,int anId,int cId,int pageCount,final GetListCallback mGetListCallback){
        AjaxParams getAuthorAlbumListParam = new AjaxParams();

        // All three ids are converted to text for the request body.
        getAuthorAlbumListParam.put("anId", String.valueOf(anId));
        getAuthorAlbumListParam.put("cId", String.valueOf(cId));
        getAuthorAlbumListParam.put("pageCount", String.valueOf(pageCount));

        // Same endpoint constant as getAnchorAlbumList, with cId and pageCount added.
        http.post(Constants.GET_AUTHOR_ALBUM_LIST,getAuthorAlbumListParam,new AjaxCallBack<Object>() {
            // Empty fallback handed over on failure.
            private List<AlbumListBean> mAlbumList = new ArrayList<AlbumListBean>();

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mGetListCallback.onPostExecute(mAlbumList);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                if (t != null) {
                    String getAuthorAlbumListStr = JsonUtil.getFieldValue(t.toString(), "list");

                    // Parsed into album beans and delivered to the caller.
                    mAlbumList = (List<AlbumListBean>) JsonUtil.parseJsonToList(getAuthorAlbumListStr, new TypeToken<List<AlbumListBean>>() {
                    }.getType());
                    mGetListCallback.onPostExecute(mAlbumList);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                mGetListCallback.onPreExecute();
            }
        });
    }
    
    /**
     * Callback for the list methods. onPostExecute takes a raw List, so the receiver casts to the
     * element type the method it called produces; on failure it gets an empty list.
     */
    public interface GetListCallback {
        /**
         * 在数据加载之前执行的代码
         */
        void onPreExecute();

        /**
         * 数据加载之后执行的代码
         */
        void onPostExecute(List list);
    }

    /**
     * Callback for single-object results. onPostExecute is a generic method whose T is fixed at
     * each call site, so the receiver implements it once and casts to AuthorInfoBean or UserFind
     * as the called method delivers.
     */
    public interface GetBeanCallback {
        /**
         * 在数据加载之前执行的代码
         */
        void onPreExecute();

        /**
         * 数据加载之后执行的代码
         */
        <T> void onPostExecute(T bean);
    }

    /**
     * Callback for text results whose meaning depends on the method: a "code", "comId" or "result"
     * field, the whole response body, "1" or "0" from delDownloadAudio, or "" after a failure.
     */
    public interface GetCodeCallback{
        /**
         * 在数据加载之前执行的代码
         */
        void onPreExecute();

        /**
         * 数据加载之后执行的代码
         */
        void onPostExecute(String code);
    }
}
