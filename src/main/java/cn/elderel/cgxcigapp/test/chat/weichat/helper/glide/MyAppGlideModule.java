package cn.elderel.cgxcigapp.test.chat.weichat.helper.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * what：在任意一个 Module 中使用并加了 @GlideModule 注解后要记得先 build 才能生效哟
 */
@GlideModule
public class MyAppGlideModule extends AppGlideModule {
}
