/*
 * Judge success by result.isSuccess, not by code, which may be 0 on failure.
 */
package cn.evtelix.gamesdk.base.inter;

import cn.evtelix.gamesdk.base.entity.ResultInfo;

/**
 * Answer of a fuse server request; result.data is the JSON text of the answer's data.
 */
public interface IRequestCallback {

    void onResponse(ResultInfo result);
}
