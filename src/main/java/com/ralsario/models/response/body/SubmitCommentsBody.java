/*
 * Adds no fields, so a comment submission reply has only the base status and tips.
 */
package com.ralsario.models.response.body;

public class SubmitCommentsBody extends BaseResponseBody {
}
