package com.elsadex.xapp.ui
