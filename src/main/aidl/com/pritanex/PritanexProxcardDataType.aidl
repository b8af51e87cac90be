package com.pritanex;

parcelable PritanexProxcardDataType;
