/*
 * Builds the main screen's Compose content by remembering a navigation controller, four lazy list
 * states and a scaffold state, then handing the controller to the activity's view model. It lays
 * out a Scaffold whose bottom bar and body are lambdas sharing those states. The generic invoke
 * unboxes its arguments and forwards to the typed one, which may skip the whole body. After the
 * Scaffold it composes modal and transition composables driven by the same view model.
 */
package com.elsadex.xapp.ui;

import androidx.activity.compose.ManagedActivityResultLauncher;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.lazy.LazyListStateKt;
import androidx.compose.material.ScaffoldKt;
import androidx.compose.material.ScaffoldState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.navigation.NavHostController;
import androidx.navigation.Navigator;
import androidx.navigation.compose.NavHostControllerKt;

import com.elsadex.xapp.common.CurrentComposeType;
import com.elsadex.xapp.ui.compose.AppMainComposeKt;
import com.elsadex.xapp.ui.compose.UserSurveyAnswersActivityWithResult;
import com.elsadex.xapp.ui.compose.UtilComposeKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/** onCreate(content) lambda. */
final class OnCreateContentLambda extends Lambda implements Function2 {
    /**
     * Supplies the view model used for the navigation controller and the overlays, and is passed
     * into both Scaffold lambdas.
     */
    final AppMainActivity activity;
    /**
     * Passed as the shared holder itself, so the body lambda reads whatever is stored in it when
     * it runs.
     */
    final Ref.ObjectRef<CurrentComposeType> destination;
    final String methodName;
    /**
     * Passed only to the body lambda, alongside activity.
     */
    final AppMainActivity contextActivity;

    OnCreateContentLambda(AppMainActivity activity, Ref.ObjectRef<CurrentComposeType> destination,
            String methodName, AppMainActivity contextActivity) {
        // Arity two matches the composer and changed-flags arguments of Function2.
        super(2);
        this.activity = activity;
        this.destination = destination;
        this.methodName = methodName;
        this.contextActivity = contextActivity;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // A non-Composer or non-Number argument throws ClassCastException here.
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // With changed = 2, the test 2 & 11 = 2 passes, so the body is skipped if the composer
        // allows it. With changed = 3, it gives 3 and forces a full run.
        if ((changed & 0b1011) == 0b0010 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                        742896499,
                        changed,
                        -1,
                        "com.elsadex.xapp.ui.AppMainActivity.onCreate.<anonymous>.<anonymous> "
                                + "(AppMainActivity.kt:241)");
            }

            // Because the controller is remembered, the same instance survives recomposition, but
            // it is pushed to the view model again on every run.
            NavHostController navController = NavHostControllerKt.rememberNavController(new Navigator[0], composer, 8);
            activity.viewModel.setNavController(navController);

            // Four independent list states start at item 0 with offset 0. The first three go to
            // both Scaffold lambdas, and the modal one goes only to the body.
            LazyListState topBarListState = LazyListStateKt.rememberLazyListState(0, 0, composer, 0, 3);
            LazyListState contentListState = LazyListStateKt.rememberLazyListState(0, 0, composer, 0, 3);
            LazyListState bottomBarListState = LazyListStateKt.rememberLazyListState(0, 0, composer, 0, 3);
            LazyListState modalBottomSheetListState = LazyListStateKt.rememberLazyListState(0, 0, composer, 0, 3);
            // The Scaffold below leaves topBar null, fills bottomBar and content with lambdas over
            // these states, and takes the snackbar host from a shared singleton. This state goes
            // to both the Scaffold and its body.
            ScaffoldState scaffoldState = ScaffoldKt.rememberScaffoldState(null, null, composer, 0, 3);

            // Arguments: modifier, scaffoldState, topBar, bottomBar, snackbarHost, floatingActionButton,
            // floatingActionButtonPosition, isFloatingActionButtonDocked, drawerContent, drawerGesturesEnabled,
            // drawerShape, drawerElevation, five colors, content.
            ScaffoldKt.Scaffold_27mzLpw(
                    null,
                    scaffoldState,
                    null,
                    ComposableLambdaKt.composableLambda(composer, -488263059, true,
                            new AppMainActivity$onCreate$2$1$1(activity, navController, topBarListState,
                                    contentListState, bottomBarListState)),
                    ComposableSingletons$AppMainActivityKt.INSTANCE.getLambda_2$app_prodRelease(),
                    null,
                    0,
                    false,
                    null,
                    false,
                    null,
                    0.0F,
                    0L,
                    0L,
                    0L,
                    0L,
                    0L,
                    ComposableLambdaKt.composableLambda(composer, 1542756725, true,
                            new AppMainActivity$onCreate$2$1$2(activity, navController, destination, methodName,
                                    scaffoldState, contextActivity, topBarListState, contentListState,
                                    bottomBarListState, modalBottomSheetListState)),
                    composer,
                    27648,
                    12582912,
                    131045);

            AppMainComposeKt.OpenGooglePlayStore(composer, 0);
            UtilComposeKt.DisplayModalOverTabBar(composer, 0);
            UtilComposeKt.DisplayScrollModalOverTabBar(composer, 0);
            AppMainComposeKt.DisplayWaitModalOverTabBar(activity.viewModel, composer, 8);
            // Created before the transition call, which takes it together with the view model.
            UserSurveyAnswersActivityWithResult userSurveyAnswersActivityResult =
                    AppMainComposeKt.rememberUserSurveyAnswersActivityResult(activity.viewModel, composer, 8);
            AppMainComposeKt.TransitionUserSurveyAnswers(
                    activity.viewModel,
                    userSurveyAnswersActivityResult,
                    composer,
                    0b01000 | (ManagedActivityResultLauncher.$stable << 3));

            // Closes the trace section opened at the start of this branch.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }
}
