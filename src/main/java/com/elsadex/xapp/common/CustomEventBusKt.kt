package com.elsadex.xapp.common
