/*
 * Single-method callback through which a server request delivers its parsed answer.
 */
package cn.evtelix.core.inter;

import cn.evtelix.core.entity.ResultInfo;

/**
 * Answer of a core server request; result.data is the JSON text of the answer's data.
 */
public interface IRequestCallback {

    void onResponse(ResultInfo result);
}
