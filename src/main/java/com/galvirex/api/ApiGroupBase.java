package com.galvirex.api;

import java.lang.reflect.Field;

/**
 * Serves as a base class for API groups.
 * Binds all Api fields (subclasses of {@link com.galvirex.api.ApiHandler}) to the Dispatcher.
 */
public abstract class ApiGroupBase {
  /**
   * Binds all Api handler fields to the dispatcher.
   */
  public void bindAll() {
    Dispatcher dispatcher = Dispatcher.getInstance();
    for(Field field : getClass().getDeclaredFields()){
      if(isApiHandlerField(field)){
        field.setAccessible(true);
        String apiName = field.getName();
        try {
          ApiHandler apiHandler = (ApiHandler) field.get(this);
          dispatcher.subscribe(apiName, apiHandler);
        } catch (IllegalAccessException e) {
          throw new ApiHandlerException("Error trying bind the " + apiName + " api field on class " + ApiGroupBase.this.getClass().getName(), e);
        }
      }
    }
  }

  /**
   * Determines if a given field has type {@link com.galvirex.api.ApiHandler}.
   */
  private boolean isApiHandlerField(Field field) {
    return ApiHandler.class.isAssignableFrom(field.getType());
  }
}
